/*
 * Stand-in for the leanback library, which no registry here serves: only what this app calls.
 */
package android.support.v17.leanback.widget;

public interface OnItemViewClickedListener {
    void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                       RowPresenter.ViewHolder rowViewHolder, Row row);
}
