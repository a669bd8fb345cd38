/*
 * Holds a bill summary: expense and income totals kept as strings, plus one page of flow records
 * in PageBean. PageBean carries the paging counters total, size, current and pages, some query
 * flags, the records on this page and an untyped orders list. isHasNextPage compares current with
 * pages, so callers can tell whether another page follows.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

/**
 * Describe:
 * 账单
 */

public class BillBean extends BaseBean {

    /**
     * expense : 0
     * income : 0
     * page : {"records":[{"id":"1BffvCZHLAOC","optTime":1613457064000,"flowAmount":0,"flowDirection":0,"flowDesc":""}],"total":1,"size":10,"current":1,"orders":[],"optimizeCountSql":true,"hitCount":false,"searchCount":true,"pages":1}
     */

    private String expense;
    private String income;
    /**
     * page holds both the record list and the paging state used for loading more.
     */
    private PageBean page;

    public String getExpense() {
        return expense;
    }

    public void setExpense(String expense) {
        this.expense = expense;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    /**
     * Paging wrapper for bill records, with counters and flags that mirror the page object in the
     * sample response.
     */
    public static class PageBean extends BaseBean {
        /**
         * records : [{"id":"1BffvCZHLAOC","optTime":1613457064000,"flowAmount":0,"flowDirection":0,"flowDesc":""}]
         * total : 1
         * size : 10
         * current : 1
         * orders : []
         * optimizeCountSql : true
         * hitCount : false
         * searchCount : true
         * pages : 1
         */

        private int total;
        private int size;
        /**
         * current starts at 1 in the sample, where current 1 and pages 1 give no next page. An
         * empty result with pages 0 and current 0 also gives false.
         */
        private int current;
        private boolean optimizeCountSql;
        private boolean hitCount;
        private boolean searchCount;
        /**
         * isHasNextPage reads pages; total and size are carried along but are not used by any
         * method here.
         */
        private int pages;
        /**
         * Elements are RecordsBean entries, one per flow record on this page.
         */
        private List<RecordsBean> records;
        /**
         * orders is a wildcard list, so its elements can only be read as Object.
         */
        private List<?> orders;


        /**
         * True while current is before pages, so the last page has no next page: pages 2,
         * current 1 gives true, current 2 gives false.
         */
        public boolean isHasNextPage() {
            return pages > current;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public boolean isOptimizeCountSql() {
            return optimizeCountSql;
        }

        public void setOptimizeCountSql(boolean optimizeCountSql) {
            this.optimizeCountSql = optimizeCountSql;
        }

        public boolean isHitCount() {
            return hitCount;
        }

        public void setHitCount(boolean hitCount) {
            this.hitCount = hitCount;
        }

        public boolean isSearchCount() {
            return searchCount;
        }

        public void setSearchCount(boolean searchCount) {
            this.searchCount = searchCount;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public List<?> getOrders() {
            return orders;
        }

        public void setOrders(List<?> orders) {
            this.orders = orders;
        }
    }
}
