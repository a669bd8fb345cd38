package com.tortetra.android.common.widgets.refreshlayout;

/**
 * Reports whether more data remains; MySmartRefreshLayout implements it to update its footer.
 */
public interface NoMoreDataCallback {
    void setNoMoreData(boolean is);
}
