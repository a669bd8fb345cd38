/*
 * Row model for a refund progress list: a title, an int status and, when given, the
 * BillRefundProcessBean step it shows. Four constructors set different subsets of these. Any field
 * a constructor skips keeps its default, so refundStatus is 0 and bean is null unless passed in.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * Describe:
 * name 标题
 * refundStatus 状态
 * <p>
 * bean
 */

public class BillRefundItemBean extends BaseBean {

    private String name;
    private int refundStatus;
    private BillRefundProcessBean bean;

    public BillRefundItemBean(String name, int refundStatus, BillRefundProcessBean bean) {
        this.name = name;
        this.refundStatus = refundStatus;
        this.bean = bean;
    }

    public BillRefundProcessBean getBean() {
        return bean;
    }

    public String getName() {
        return name;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setBean(BillRefundProcessBean bean) {
        this.bean = bean;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    /**
     * With this constructor bean stays null, so rows built this way need a null check before
     * getBean is used.
     */
    public BillRefundItemBean(String name, int refundStatus) {
        this.name = name;
        this.refundStatus = refundStatus;
    }

    /**
     * Here refundStatus stays 0, which cannot be told apart from an explicit status of 0.
     */
    public BillRefundItemBean(String name, BillRefundProcessBean bean) {
        this.name = name;
        this.bean = bean;
    }

    /**
     * Only the title is set; the status is 0 and bean is null.
     */
    public BillRefundItemBean(String name) {
        this.name = name;
    }
}
