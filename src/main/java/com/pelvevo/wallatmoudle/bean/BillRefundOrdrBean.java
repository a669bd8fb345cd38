/*
 * Pay method details of the order a refund belongs to, nested in BillRefundBean as order: the
 * method code, its display name and the channel type, all strings.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class BillRefundOrdrBean extends BaseBean {
    private String payMethodName;
    private String payMethod;
    /**
     * The sample order entry has no channelType key.
     */
    private String channelType;

    public String getPayMethodName() {
        return payMethodName;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
}
