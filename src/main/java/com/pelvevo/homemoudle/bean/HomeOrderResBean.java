/*
 * Holds the fields of one order result: its id, status, title, type name and a detail link, all as
 * Strings. The class adds no logic beyond getters and setters.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class HomeOrderResBean extends BaseBean {

    private String detailUrl;
    private String orderId;
    /**
     * Status is free text; no fixed set of values is checked here, so callers comparing it must
     * match the exact strings they receive.
     */
    private String orderStatus;
    private String orderTittle;
    private String orderTypeName;

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTittle() {
        return orderTittle;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTittle(String orderTittle) {
        this.orderTittle = orderTittle;
    }

    public void setOrderTypeName(String orderTypeName) {
        this.orderTypeName = orderTypeName;
    }
}
