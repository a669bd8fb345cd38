/*
 * One step of a refund's approval progress, as listed in BillRefundBean's refundProcessList: time,
 * approval message, approval status and step name, all as strings.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * Describe:
 * 退款进度
 */

public class BillRefundProcessBean extends BaseBean {
    /**
     * createTime is kept as formatted text and is not parsed into a date.
     */
    private String createTime;
    private String approveMessage;
    /**
     * approveStatus is text; the samples show "0", so it is compared as a string, not as a number.
     */
    private String approveStatus;
    private String processName;

    public String getCreateTime() {
        return createTime;
    }

    public String getApproveMessage() {
        return approveMessage;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public String getProcessName() {
        return processName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setApproveMessage(String approveMessage) {
        this.approveMessage = approveMessage;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }
}
