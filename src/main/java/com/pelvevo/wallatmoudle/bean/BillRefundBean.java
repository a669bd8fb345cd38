/*
 * Refund record holding the refund id, time, amount, vendor, reason, remarks and order id as
 * strings. The approval steps are a list of BillRefundProcessBean, and the original payment method
 * is a nested BillRefundOrdrBean. The fields em, ec, rra, rs and errorMsg ride along with
 * pass-through accessors. No method derives one field from another, so refund state has to be read
 * from the fields that were set.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

/**
 * Describe:
 * 退款账单
 */

public class BillRefundBean extends BaseBean {

    /**
     * refundId : 5yDAWzKQEQQQ
     * createTime : 2021-02-02 17:59:02
     * isSuccess : 0
     * refundAmount : 332.00
     * vendorName : kApG8JlUiM72GacTjOZ83p0iywriNaqq6VXFCInLU1VbGF7h5r86B6jPB7M4MaOCHumAiaB
     * refundReason : 取消订单
     * refundRemarks : null
     * outOrderId : yBh4pgBssU1RZ87OJujPZbcy30
     * refundProcessList : [{"createTime":"2021-02-02 18:01:36","approveMessage":"通过","approveStatus":"0","processName":"kMSnNlgBSLqPRG59GeS93MtWCaqlDK4cHKZnDKSHRrHELfHCkxehVWZWGoOslaKvlKPcxqZ0e7TiHf43YDsfnn58xsLNbWzIA9ObJMwzDGAO1uPISmo79MNBkt3nNlqWY96gQT4ctuFjQXW6LXyxPtOPbsGgpXH2VwMnvDiJoXlPeGcOW8gaMleIji5Gzlm2uvrcok4Ejj1zodHqOe0manjMzo1jy4r6UG8pcugdukYHZ2O6Bvlr6xvKkpJkrJz"},{"createTime":"2021-02-02 17:59:23","approveMessage":"通过","approveStatus":"0","processName":"8Wx2FdhyLQMyVt1aR2lgWBmAYPGIPQ5LwVvWrPQqpBIiOIiBoheCqPFsGDa0RB1KGXSgCjC5pndMt2cRb1I30pkBe3xPOmv4XMfkjLIzQVOw1uDrURo03lVocxKSqjc7aGqSlBYXeySaM8gy1aHfwUlxWjWed722gwdlOzVnU564wyrH9jMESaj05KSoUollgAcP782w0C44asNktM4vZUd9So8wERJQ6BMqpQYceEKyuaUxwEJ6qXlj8ou1GjdOGq"},{"createTime":"2021-02-02 17:58:40","approveMessage":"通过","approveStatus":"0","processName":"zoFFU4eCXOHaS8rjukif9Abfwwdw0t63qXA2anS’Q0noT24vYbPwwKMWk0vWYg5wUPp8y3lNAJgKfnaSvL–DptVRKLYDUdu77c6jl"}]
     * em : null
     * ec : 0
     * rra : [{"rspDealCode":"0","amount":0.0,"rspTime":"2021-02-02 17:59:02","ztNoteCode":"0","status":2}]
     * rs : [{"createTime":"2021-02-02 17:59:02","updateTime":"2021-02-02 17:59:02","approveMessage":"T+1结算账期轧差退款申请无需审批通过","approveStatus":"0","processName":"结算账期无需审批"}]
     * order : {"payMethodName":"微信","payMethod":"1"}
     */

    //退款ID
    private String refundId;
    //退款时间
    private String createTime;
    //是否退款成功
    private String isSuccess;
    //退款金额
    private String refundAmount;
    //供应商名称
    private String vendorName;
    //退款原因
    private String refundReason;
    //退款备注
    private String refundRemarks;
    /**
     * outOrderId has the same value in the pay and refund samples, which is how a refund matches
     * its payment.
     */
    private String outOrderId;
    //退款进度
    private List<BillRefundProcessBean> refundProcessList;
    /**
     * em, ec, rra and rs are stored and returned unchanged; nothing in this bean reads them.
     */
    private String em;
    private String ec;
    private String rra;
    private String rs;
    /**
     * order is the nested pay method entry, as in the sample's order object.
     */
    private BillRefundOrdrBean order;

    public String getRefundId() {
        return refundId;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * isSuccess is a String here, unlike the int flags in the pay, recharge and withdraw beans, so
     * it must be compared as text such as "0".
     */
    public String getIsSuccess() {
        return isSuccess;
    }

    /**
     * refundAmount stays as text like 332.00 with its decimals, and no number is parsed here.
     */
    public String getRefundAmount() {
        return refundAmount;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getRefundReason() {
        return refundReason;
    }

    /**
     * The sample shows null for refundRemarks, so callers should expect it to be absent.
     */
    public String getRefundRemarks() {
        return refundRemarks;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    /**
     * The list keeps the response order; in the sample the steps run newest first by createTime.
     */
    public List<BillRefundProcessBean> getRefundProcessList() {
        return refundProcessList;
    }

    public String getEm() {
        return em;
    }

    public String getEc() {
        return ec;
    }

    public String getRra() {
        return rra;
    }

    public String getRs() {
        return rs;
    }

    public BillRefundOrdrBean getOrder() {
        return order;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * errorMsg is an ordinary field even though it sits below the getters; the sample response has
     * no such key.
     */
    private String errorMsg;

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public void setRefundRemarks(String refundRemarks) {
        this.refundRemarks = refundRemarks;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public void setRefundProcessList(List<BillRefundProcessBean> refundProcessList) {
        this.refundProcessList = refundProcessList;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }

    public void setRra(String rra) {
        this.rra = rra;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public void setOrder(BillRefundOrdrBean order) {
        this.order = order;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }




}
