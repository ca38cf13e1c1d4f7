package com.velreren.yangmei.CustomView.Refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh layout. autoRefresh starts a refresh from code, as if the user had pulled.
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private OnRefreshListener refreshListener;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        // Kept here too, because the parent does not hand its listener back.
        refreshListener = listener;
        super.setOnRefreshListener(listener);
    }

    /**
     * Shows the spinner and runs the listener's onRefresh (setRefreshing alone does not call it);
     * while a refresh runs, as with a pull, no other is started.
     */
    public void autoRefresh() {
        if (isRefreshing()) {
            return;
        }
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
