/*
 * Stand-in for the leanback library, which no registry here serves: only what this app calls.
 */
package android.support.v17.leanback.widget;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Items may be added from any thread.
 */
public class ArrayObjectAdapter extends ObjectAdapter {
    private final List<Object> items = new CopyOnWriteArrayList<>();

    public ArrayObjectAdapter(Presenter presenter) {
        super(presenter);
    }

    public void add(Object item) {
        items.add(item);
        notifyChanged();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object get(int position) {
        return items.get(position);
    }
}
