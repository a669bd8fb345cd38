package com.tortetra.android.payment_moudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * The order a page hands to the cashier (the "content" JSON of JsBridge.pay), under its JSON
 * keys; total_fee is the amount in fen as text.
 */
public class OrderDetailBean extends BaseBean {
    private String body;
    private String clientId;
    private String out_trade_no;
    private String total_fee;
    private String attach;
    private String detail;
    private String goods_tag;
    private String limit_pay;
    private String sign;

    public String getBody() {
        return body;
    }

    public String getClientId() {
        return clientId;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getAttach() {
        return attach;
    }

    public String getDetail() {
        return detail;
    }

    public String getGoods_tag() {
        return goods_tag;
    }

    public String getLimit_pay() {
        return limit_pay;
    }

    public String getSign() {
        return sign;
    }
}
