/*
 * Stand-in for the leanback library, which no registry here serves: only what this app calls.
 */
package android.support.v17.leanback.widget;

public class Row {
    private final HeaderItem headerItem;

    public Row(HeaderItem headerItem) {
        this.headerItem = headerItem;
    }

    public HeaderItem getHeaderItem() {
        return headerItem;
    }
}
