/*
 * Recharge record with serial number, channel, amount, error text and creation time kept as
 * strings, and an int success flag. Each field has a plain getter and setter.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * Describe:
 * 充值账单
 */

public class BillInvestBean extends BaseBean {


    /**
     * corpSerno : 6dG4QC9zlKCzO5hVYxsnHSSK36
     * isSuccess : 0
     * channel : 0
     * amount : 0.01
     * errorMsg : 操作成功
     * createTime : 2021-02-02 14:53:03
     */
    //交易流水号
    private String corpSerno;
    //交易是否成功
    private int isSuccess;
    //资金渠道
    private String channel;
    //充值金额
    private String amount;
    //错误信息
    private String errorMsg;
    //创建时间
    private String createTime;

    public String getCorpSerno() {
        return corpSerno;
    }

    public void setCorpSerno(String corpSerno) {
        this.corpSerno = corpSerno;
    }

    /**
     * isSuccess is a number, not a boolean, so callers compare it to specific int values.
     */
    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * amount stays as text such as 0.01, so no floating-point rounding happens in this bean.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
