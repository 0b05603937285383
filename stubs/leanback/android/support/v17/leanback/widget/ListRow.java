/*
 * Stand-in for the leanback library, which no registry here serves: only what this app calls.
 */
package android.support.v17.leanback.widget;

/**
 * A row of cards: the items of its adapter under its header.
 */
public class ListRow extends Row {
    private final ObjectAdapter adapter;

    public ListRow(HeaderItem header, ObjectAdapter adapter) {
        super(header);
        this.adapter = adapter;
    }

    public ObjectAdapter getAdapter() {
        return adapter;
    }
}
