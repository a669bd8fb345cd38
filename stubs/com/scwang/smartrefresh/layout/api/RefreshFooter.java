/*
 * Stand-in for SmartRefreshLayout 1.1.x: a load-more footer.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshHeader {
    /** @return whether the footer shows the no-more-data state */
    boolean setNoMoreData(boolean noMoreData);
}
