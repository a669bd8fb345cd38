/*
 * Carries an amount, an out order id and a goods name as a mutable BaseBean, and can only be built
 * with all three supplied together.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class PayBean extends BaseBean {

    private String payAmount;
    private String outOrderId;
    private String goodsname;

    /**
     * The arguments go in the order amount, order id, goods name; all are strings, so swapping two
     * still compiles.
     */
    public PayBean(String payAmount, String outOrderId, String goodsname) {
        this.payAmount = payAmount;
        this.outOrderId = outOrderId;
        this.goodsname = goodsname;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
