package com.velreren.yangmei.CustomView.Refresh;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.yangmei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that puts header and footer views around the adapter it is given, shows an
 * EmptyHeader when a load brought no rows, and asks for the next page (LoadMoreListener) when the
 * user stops at the end of the list.
 * <p>
 * Rows of the wrapped list: headers, the adapter's items (or the empty view), footers, and while
 * load-more is enabled one last row with the load state.
 */
public class QRecyclerView extends RecyclerView {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    // View types of the added rows, far below the ones adapters use.
    private static final int TYPE_HEADER = -10000;
    private static final int TYPE_FOOTER = -20000;
    private static final int TYPE_EMPTY = -30000;
    private static final int TYPE_LOAD = -30001;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private WrapAdapter wrapAdapter;
    private LoadMoreListener loadMoreListener;
    private EmptyHeader emptyView;
    private TextView loadView;

    private boolean loadEnabled = true;
    private boolean loading;
    private boolean noMore;
    private boolean showEmpty;
    private int lastPage = -1;
    private int lastCount;

    public QRecyclerView(Context context) {
        super(context);
    }

    public QRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        fullSpans();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        fullSpans();
    }

    public void addHeaderView(View view) {
        headers.add(fitWidth(view));
        notifyData();
    }

    public void addFootView(View view) {
        footers.add(fitWidth(view));
        notifyData();
    }

    public void setLoadingListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
        if (!enabled) {
            loading = false;
        }
        notifyData();
    }

    /**
     * Redraws the list, the added rows included.
     */
    public void notifyData() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends a load and redraws. page is the caller's page counter after the load (it advances only
     * when a page came), count the rows it now has. A first page (page 0 or 1, e.g. after a
     * refresh) offers more again unless it is empty; a later page offers more only if it added
     * rows. Called with an unchanged page (a failed load, or a redraw after a row was removed) it
     * keeps the state.
     */
    public void loadComplete(int page, int count) {
        loading = false;
        if (page <= 1) {
            noMore = count == 0;
        } else if (page != lastPage) {
            noMore = count <= lastCount;
        }
        lastPage = page;
        lastCount = count;
        showEmpty = count == 0;
        if (showEmpty && emptyView == null) {
            emptyView = new EmptyHeader(getContext());
            emptyView.setShowMsg("暂无数据", R.drawable.shape_icon);
            fitWidth(emptyView);
        }
        updateLoadView();
        notifyData();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    /**
     * Asks for the next page when the last item is in view after the user scrolled. Nothing is
     * asked while the list is empty: the first page comes from the caller's refresh.
     */
    private void checkLoadMore() {
        if (!loadEnabled || loading || noMore || loadMoreListener == null || wrapAdapter == null) {
            return;
        }
        int items = wrapAdapter.inner.getItemCount();
        LayoutManager layout = getLayoutManager();
        if (items == 0 || !(layout instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) layout).findLastVisibleItemPosition();
        if (last >= headers.size() + items - 1) {
            loading = true;
            updateLoadView();
            loadMoreListener.onLoadMore();
        }
    }

    private void updateLoadView() {
        if (loadView == null) {
            return;
        }
        if (loading) {
            loadView.setText("正在加载...");
            loadView.setVisibility(VISIBLE);
        } else if (noMore && !showEmpty) {
            loadView.setText("没有更多了");
            loadView.setVisibility(VISIBLE);
        } else {
            loadView.setVisibility(GONE);
        }
    }

    private TextView getLoadView() {
        if (loadView == null) {
            loadView = new TextView(getContext());
            loadView.setGravity(Gravity.CENTER);
            loadView.setTextColor(Color.GRAY);
            loadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            loadView.setPadding(0, pad, 0, pad);
            fitWidth(loadView);
            updateLoadView();
        }
        return loadView;
    }

    /**
     * Views inflated without a parent have no layout params; they get the list's full width.
     */
    private static View fitWidth(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    /**
     * In a grid the added rows take a whole line; items keep the spans they had.
     */
    private void fullSpans() {
        if (!(getLayoutManager() instanceof GridLayoutManager) || wrapAdapter == null) {
            return;
        }
        GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        GridLayoutManager.SpanSizeLookup base = grid.getSpanSizeLookup();
        if (base instanceof FullSpans) {
            base = ((FullSpans) base).base;
        }
        grid.setSpanSizeLookup(new FullSpans(grid, base));
    }

    private class FullSpans extends GridLayoutManager.SpanSizeLookup {
        final GridLayoutManager grid;
        final GridLayoutManager.SpanSizeLookup base;

        FullSpans(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup base) {
            this.grid = grid;
            this.base = base;
        }

        @Override
        public int getSpanSize(int position) {
            if (wrapAdapter != null && wrapAdapter.isItem(position)) {
                return base.getSpanSize(position - headers.size());
            }
            return grid.getSpanCount();
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            // Inserts, removals and moves can add or drop the empty row: redraw all.
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        boolean isItem(int position) {
            int index = position - headers.size();
            return index >= 0 && index < inner.getItemCount();
        }

        private boolean emptyRow(int items) {
            return items == 0 && showEmpty && emptyView != null;
        }

        @Override
        public int getItemCount() {
            int items = inner.getItemCount();
            return headers.size() + (emptyRow(items) ? 1 : items) + footers.size() + (loadEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return TYPE_HEADER - position;
            }
            position -= headers.size();
            int items = inner.getItemCount();
            if (position < items) {
                return inner.getItemViewType(position);
            }
            if (emptyRow(items)) {
                if (position == 0) {
                    return TYPE_EMPTY;
                }
                position--;
            } else {
                position -= items;
            }
            if (position < footers.size()) {
                return TYPE_FOOTER - position;
            }
            return TYPE_LOAD;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
                return new FixedHolder(headers.get(TYPE_HEADER - viewType));
            }
            if (viewType <= TYPE_FOOTER && viewType > TYPE_EMPTY) {
                return new FixedHolder(footers.get(TYPE_FOOTER - viewType));
            }
            if (viewType == TYPE_EMPTY) {
                return new FixedHolder(emptyView);
            }
            if (viewType == TYPE_LOAD) {
                return new FixedHolder(getLoadView());
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isItem(position)) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }
    }
}
