/*
 * Payment code query result with two int fields, the channel type and the status of the code, each
 * with a plain getter and setter.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * 付款码查询
 * Describe:
 */

public class CodeQueryBean extends BaseBean {
    private int paymentCodeChannelType;
    /**
     * Both ints default to 0 when never set.
     */
    private int paymentCodeStatus;

    public int getPaymentCodeChannelType() {
        return paymentCodeChannelType;
    }

    public int getPaymentCodeStatus() {
        return paymentCodeStatus;
    }

    public void setPaymentCodeChannelType(int paymentCodeChannelType) {
        this.paymentCodeChannelType = paymentCodeChannelType;
    }

    public void setPaymentCodeStatus(int paymentCodeStatus) {
        this.paymentCodeStatus = paymentCodeStatus;
    }
}
