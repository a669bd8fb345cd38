/*
 * Paging envelope for list responses: page number, page size and whether a further page exists.
 * GovernmentSerListBean and HomeConsultPageInfoBean extend it with the page's list. Fields never
 * set keep the Java defaults, 0 and false.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class HomeBasePageBean extends BaseBean {
    private int pageNum;
    private int pageSize;
    private boolean hasNextPage;

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
