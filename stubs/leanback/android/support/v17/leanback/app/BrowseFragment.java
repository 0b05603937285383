/*
 * Stand-in for the leanback library, which no registry here serves: only what this app calls.
 */
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the title, then for each ListRow of the adapter its header's name over its items, each
 * item a view made by the row adapter's Presenter. Rows and items added later, from any thread,
 * are shown on the main thread. The header area takes the brand colour.
 */
public class BrowseFragment extends Fragment {
    public static final int HEADERS_ENABLED = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CharSequence title;
    private int brandColor = Color.TRANSPARENT;
    private ObjectAdapter adapter;
    private OnItemViewSelectedListener selectedListener;
    private OnItemViewClickedListener clickedListener;
    private TextView titleView;
    private LinearLayout rowsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(inflater.getContext());
        root.addView(titleView);
        ScrollView scrollView = new ScrollView(inflater.getContext());
        rowsView = new LinearLayout(inflater.getContext());
        rowsView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rowsView);
        root.addView(scrollView);
        showTitle();
        showNewRows();
        return root;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        showTitle();
    }

    public void setBrandColor(int color) {
        brandColor = color;
        showTitle();
    }

    /**
     * Headers are always shown here.
     */
    public void setHeadersState(int headersState) {
    }

    /**
     * This stand-in has no headers transition.
     */
    public void setHeadersTransitionOnBackEnabled(boolean enabled) {
    }

    /**
     * This stand-in shows no search affordance, as leanback does while no search listener is set.
     */
    public void setSearchAffordanceColor(int color) {
    }

    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        clickedListener = listener;
    }

    public void setAdapter(ObjectAdapter adapter) {
        this.adapter = adapter;
        adapter.registerObserver(new ObjectAdapter.DataObserver() {
            @Override
            public void onChanged() {
                showNewRows();
            }
        });
        showNewRows();
    }

    private void showTitle() {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setBackgroundColor(brandColor);
        }
    }

    private void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void showNewRows() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (rowsView == null || adapter == null) {
                    return;
                }
                // Only rows past those already shown are added, so a row removed or replaced in
                // the adapter stays on screen in this stub, unlike leanback, which reflects every
                // change of the adapter.
                for (int i = rowsView.getChildCount(); i < adapter.size(); i++) {
                    // Every row is cast to ListRow here, while leanback's BrowseFragment also
                    // takes other Row types.
                    rowsView.addView(createRowView((ListRow) adapter.get(i)));
                }
            }
        });
    }

    private View createRowView(final ListRow row) {
        Presenter rowPresenter = adapter.getPresenter(row);
        final RowPresenter.ViewHolder rowViewHolder = (RowPresenter.ViewHolder) rowPresenter.onCreateViewHolder(rowsView);
        rowPresenter.onBindViewHolder(rowViewHolder, row);
        // In this stub the brand colour paints the title and each row's header, whereas in
        // leanback it is the background of the headers panel.
        rowViewHolder.header.setBackgroundColor(brandColor);
        final ObjectAdapter items = row.getAdapter();
        final Runnable showNewItems = new Runnable() {
            @Override
            public void run() {
                for (int i = rowViewHolder.cards.getChildCount(); i < items.size(); i++) {
                    rowViewHolder.cards.addView(createItemView(items.get(i), items, rowViewHolder, row));
                }
            }
        };
        items.registerObserver(new ObjectAdapter.DataObserver() {
            @Override
            public void onChanged() {
                onMainThread(showNewItems);
            }
        });
        showNewItems.run();
        return rowViewHolder.view;
    }

    private View createItemView(final Object item, ObjectAdapter items, final RowPresenter.ViewHolder rowViewHolder, final ListRow row) {
        Presenter presenter = items.getPresenter(item);
        final Presenter.ViewHolder holder = presenter.onCreateViewHolder(rowViewHolder.cards);
        presenter.onBindViewHolder(holder, item);
        holder.view.setFocusable(true);
        holder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && selectedListener != null) {
                    selectedListener.onItemSelected(holder, item, rowViewHolder, row);
                }
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedListener != null) {
                    clickedListener.onItemClicked(holder, item, rowViewHolder, row);
                }
            }
        });
        return holder.view;
    }
}
