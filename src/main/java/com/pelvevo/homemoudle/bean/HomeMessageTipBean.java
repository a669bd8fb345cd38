/*
 * Carries message counts for four categories and a total, with plain getters and setters and no
 * logic.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class HomeMessageTipBean extends BaseBean {

    /**
     * Each count is a primitive int, so a count that is never set reads as 0 rather than null.
     */
    private int otherMsg; //其它消息
    private int serviceMsg; //服务消息
    /**
     * The total is stored exactly as set; nothing here checks that it equals the sum of the four
     * category counts.
     */
    private int sumMsg; //总数
    private int systemMsg; //系统消息
    private int transactionMsg;//交易消息

    public int getOtherMsg() {
        return otherMsg;
    }

    public int getServiceMsg() {
        return serviceMsg;
    }

    public int getSumMsg() {
        return sumMsg;
    }

    public int getSystemMsg() {
        return systemMsg;
    }

    public int getTransactionMsg() {
        return transactionMsg;
    }


    public void setOtherMsg(int otherMsg) {
        this.otherMsg = otherMsg;
    }

    public void setServiceMsg(int serviceMsg) {
        this.serviceMsg = serviceMsg;
    }

    public void setSumMsg(int sumMsg) {
        this.sumMsg = sumMsg;
    }

    public void setSystemMsg(int systemMsg) {
        this.systemMsg = systemMsg;
    }

    public void setTransactionMsg(int transactionMsg) {
        this.transactionMsg = transactionMsg;
    }
}
