/*
 * Payment record holding goods, vendor, order id, amount, pay method code and display name,
 * channel type, note, creation time and error text, all as strings. It also has int flags for
 * refund and success. Each method only reads or writes its own field. Nothing ties payMethod to
 * payMethodName or checks isRefund against isSuccess, so callers must keep them consistent.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * Describe:
 * 支付账单
 */

public class BillPayBean extends BaseBean {


    /**
     * goodsName : RUen5wvOhvXGB3ETe4UxSwsZ9LziQdOaklw01pRG3QxeckcyW67VKGQYCl0v2j6mBbdrAon
     * channelType : 0
     * errorMsg : 操作成功
     * payMethodName : 余额
     * payAmount : 18.00
     * isRefund : 02
     * createTime : 2021-02-02 18:12:30
     * payMethod : 0
     * vendorName : kApG8JlUiM72GacTjOZ83p0iywriNaqq6VXFCInLU1VbGF7h5r86B6jPB7M4MaOCHumAiaB
     * varNote : 无
     * goodsId : 64GR42KKvcZqy0dfOqYzYbiUtq50Ofpw
     * outOrderId : yBh4pgBssU1RZ87OJujPZbcy30
     * isSuccess : 0
     */

    //商品名称
  private String goodsName;
    //支付类型
    private String channelType;
    //错误信息
    private String errorMsg;
    //支付方式名称
    private String payMethodName;
    //支付金额
    private String payAmount;
    //是否退款
    private int isRefund;
    //支付时间
    private String createTime;
    //支付方式
    private String payMethod;
    //供货商名称
    private String vendorName;
    //备注
    private String varNote;
    //商品Id
    private String goodsId;
    //订单号
    private String outOrderId;
    //是否支付成功
    private int isSuccess;


    public String getGoodsName() {
        return goodsName;
    }

    /**
     * channelType is a separate string code, not derived from payMethod.
     */
    public String getChannelType() {
        return channelType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    /**
     * The amount stays as text like 18.00, so two decimal places survive as sent and parsing is
     * left to callers.
     */
    public String getPayAmount() {
        return payAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * payMethod is the code and payMethodName is its display text; both come from the response
     * separately.
     */
    public String getPayMethod() {
        return payMethod;
    }

    public String getVendorName() {
        return vendorName;
    }

    /**
     * varNote is free text; in the sample it holds a placeholder word, not an empty string.
     */
    public String getVarNote() {
        return varNote;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * outOrderId is the order id; the refund sample shows the same value, which links a payment to
     * its refund.
     */
    public String getOutOrderId() {
        return outOrderId;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    /**
     * isRefund is an int while the sample shows 02; read as a number that becomes 2, so the
     * leading zero is not kept.
     */
    public int getIsRefund() {
        return isRefund;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setVarNote(String varNote) {
        this.varNote = varNote;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }
}
