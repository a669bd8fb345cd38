/*
 * Withdrawal record with the same fields and types as the recharge record: serial number, int
 * success flag, channel, amount, error text and creation time. Each field has a plain getter and
 * setter.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * Describe:
 * 提现
 */

public class BillWithdrawBean extends BaseBean {


    /**
     * corpSerno : 6dG4QC9zlKCzO5hVYxsnHSSK36
     * isSuccess : 0
     * channel : 0
     * amount : 0.01
     * errorMsg : 可提现金额超限，失败。
     * createTime : 2021-02-02 14:52:36
     */

    //提现流水号
    private String corpSerno;
    //是否成功
    private int isSuccess;
    //资金渠道
    private String channel;
    //提现金额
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
     * isSuccess is an int flag, and errorMsg is stored beside it as free text; this bean does not
     * link the two.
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
     * amount stays as text such as 0.01, so no rounding happens in the bean.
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
