/*
 * Holds the fields of one order-detail result as a mutable data object extending BaseBean, with no
 * logic beyond storing and returning values. Every field is public and also has a getter and
 * setter, so code may read or write either way and both reach the same storage. Most values,
 * including amounts, dates and times, are kept as strings, so callers parse them when they need
 * numbers or dates.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class OrderDetailBean extends BaseBean {

    public String bankDiscount;
    public String icbcOrderId;
    public String isJftDiscount;
    public String msg_id;
    public String orderCreateDate;
    public String orderCreateTime;
    public String orderStatus;
    public String outOrderId;
    public String outVendorId;
    public String payAmount;
    public String payCompleteDate;
    public String payCompleteTime;
    public String payMethod;
    public String personalCardNum;
    /**
     * Boxed Integer rather than int, so it stays null when never set; unboxing it into an int
     * comparison such as getReturn_code() == 0 throws NullPointerException in that case.
     */
    public Integer return_code;
    public String return_msg;
    public String serialNo;
    /**
     * Boxed Boolean with the same null risk: if (getSuccess()) throws when the value was never
     * set, while Boolean.TRUE.equals(getSuccess()) yields false.
     */
    public Boolean success;
    /**
     * Declared as Object, so its runtime type depends on whoever sets it; callers check with
     * instanceof before casting.
     */
    public Object thirdOrderId;
    public String varNote;
    public String vendorDiscount;
    public String vendorName;
    /**
     * The getter and setter below keep the lower-case j after get and set, as in getjOrderId, so
     * name-based bean lookup must use that exact spelling.
     */
    public String jOrderId;

    public String getBankDiscount() {
        return bankDiscount;
    }

    public String getIcbcOrderId() {
        return icbcOrderId;
    }

    public String getIsJftDiscount() {
        return isJftDiscount;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getOrderCreateDate() {
        return orderCreateDate;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public String getOutVendorId() {
        return outVendorId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayCompleteDate() {
        return payCompleteDate;
    }

    public String getPayCompleteTime() {
        return payCompleteTime;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getPersonalCardNum() {
        return personalCardNum;
    }

    public Integer getReturn_code() {
        return return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public Boolean getSuccess() {
        return success;
    }

    public Object getThirdOrderId() {
        return thirdOrderId;
    }

    public String getVarNote() {
        return varNote;
    }

    public String getVendorDiscount() {
        return vendorDiscount;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getjOrderId() {
        return jOrderId;
    }

    public void setBankDiscount(String bankDiscount) {
        this.bankDiscount = bankDiscount;
    }

    public void setIcbcOrderId(String icbcOrderId) {
        this.icbcOrderId = icbcOrderId;
    }

    public void setIsJftDiscount(String isJftDiscount) {
        this.isJftDiscount = isJftDiscount;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setOrderCreateDate(String orderCreateDate) {
        this.orderCreateDate = orderCreateDate;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public void setOutVendorId(String outVendorId) {
        this.outVendorId = outVendorId;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayCompleteDate(String payCompleteDate) {
        this.payCompleteDate = payCompleteDate;
    }

    public void setPayCompleteTime(String payCompleteTime) {
        this.payCompleteTime = payCompleteTime;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPersonalCardNum(String personalCardNum) {
        this.personalCardNum = personalCardNum;
    }

    public void setReturn_code(Integer return_code) {
        this.return_code = return_code;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setThirdOrderId(Object thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public void setVarNote(String varNote) {
        this.varNote = varNote;
    }

    public void setVendorDiscount(String vendorDiscount) {
        this.vendorDiscount = vendorDiscount;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setjOrderId(String jOrderId) {
        this.jOrderId = jOrderId;
    }
}
