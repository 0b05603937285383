/*
 * Stand-in for the leanback library, which no registry here serves: only what this app calls.
 */
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class RowPresenter extends Presenter {

    /**
     * The view of a row, with its header and the group its cards go into.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        public final TextView header;
        public final ViewGroup cards;

        public ViewHolder(View view, TextView header, ViewGroup cards) {
            super(view);
            this.header = header;
            this.cards = cards;
        }
    }
}
