/*
 * Stand-in for the leanback library, which no registry here serves: only what this app calls.
 */
package android.support.v17.leanback.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Makes a row's view: its header's name over a horizontal line for its cards.
 */
public class ListRowPresenter extends RowPresenter {

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout rowView = new LinearLayout(context);
        rowView.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(context);
        rowView.addView(header);
        LinearLayout cards = new LinearLayout(context);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.addView(cards);
        rowView.addView(scrollView);
        return new ViewHolder(rowView, header, cards);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((ViewHolder) viewHolder).header.setText(((Row) item).getHeaderItem().getName());
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
