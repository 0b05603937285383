/*
 * Stand-in for the leanback library, which no registry here serves: only what this app calls.
 */
package android.support.v17.leanback.widget;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Items with the Presenter that makes their views. Observers hear of every change, on the thread
 * that made it.
 */
public abstract class ObjectAdapter {

    public static abstract class DataObserver {
        public abstract void onChanged();
    }

    private final Presenter presenter;
    private final List<DataObserver> observers = new CopyOnWriteArrayList<>();

    public ObjectAdapter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter(Object item) {
        return presenter;
    }

    public abstract int size();

    public abstract Object get(int position);

    public void registerObserver(DataObserver observer) {
        observers.add(observer);
    }

    protected void notifyChanged() {
        for (DataObserver observer : observers) {
            observer.onChanged();
        }
    }
}
