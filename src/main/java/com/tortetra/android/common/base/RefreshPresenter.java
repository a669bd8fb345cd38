/*
 * Presenter that keeps a page number for pull-to-refresh lists and has subclasses load each page
 * through loadPage.
 */
package com.tortetra.android.common.base;

import com.tortetra.android.common.n.NetworkUtils;
import com.tortetra.android.common.widgets.refreshlayout.NoMoreDataCallback;
import com.tortetra.android.common.widgets.refreshlayout.RefreshLoadCallback;

/**
 * 需要下拉刷新的Presenter
 *
 */

public abstract class RefreshPresenter<V> extends BasePresenter<V> implements RefreshLoadCallback {
    protected NoMoreDataCallback refreshLayout;
    private int pageIndex;

    @Override
    public void onRefreshRequested() {
        // Refresh always restarts at page 1 and clears the no-more-data state.
        pageIndex = 1;
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);

        }
        loadPage(pageIndex, true);
    }

    @Override
    public void onLoadMoreRequested() {
        if (NetworkUtils.isNetworkConnected()) {
            // Offline requests leave the page number unchanged; online, the index goes up before
            // loading, so a load-more after a refresh fetches page 2, or page 1 if no refresh came
            // first, since the index starts at 0.
            loadPage(++pageIndex,false);
        }
    }

    protected abstract void loadPage(int pageIndex,boolean isFirst);

    @Override
    public void detachView() {
        super.detachView();
        if (refreshLayout != null) {
            refreshLayout = null;
        }
    }

    public void setRefreshLayout(NoMoreDataCallback refreshLayout) {
        this.refreshLayout = refreshLayout;
    }
}
