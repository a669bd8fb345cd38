package com.tortetra.android.common.widgets.refreshlayout;

/**
 * Receives the refresh and load-more requests that MySmartRefreshLayout forwards.
 */
public interface RefreshLoadCallback {
    void onRefreshRequested();
    void onLoadMoreRequested();
}
