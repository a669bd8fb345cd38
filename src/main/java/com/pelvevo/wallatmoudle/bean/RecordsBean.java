/*
 * Describes one record line as a BaseBean that a list adapter can show, storing the amount, time
 * and status as strings. getBillTypeText turns the stored billType into a display label and is the
 * only method that computes anything. showType is stored and returned on its own, apart from
 * getItemType.
 */
package com.pelvevo.wallatmoudle.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tortetra.android.common.base.BaseBean;

/**
 * A list item for the adapter interface MultiItemEntity. getItemType always returns 0, so showType has no
 * effect on which view type the adapter picks.
 */
public class RecordsBean extends BaseBean implements MultiItemEntity {
    private String amount;
    private String billType;
    private String createTime;
    private String foreignId;
    private String inVendorName;
    /**
     * A string, not a boolean, so callers compare its text rather than testing it as a flag.
     */
    private String isSuccess;

    private int showType;

    public String getAmount() {
        return amount;
    }

    public String getBillType() {
        return billType;
    }

    /**
     * TextUtils.equals is null-safe and case-sensitive, so billType "invest" maps to its label
     * while "Invest", an unknown value or null all fall through to the empty string.
     */
    public String getBillTypeText() {
        if (TextUtils.equals(billType,"invest")) {
            return "充值";
        } else if (TextUtils.equals(billType,"withdraw")) {
            return "提现";
        } else if (TextUtils.equals(billType,"pay")) {
            return "消费";
        } else if (TextUtils.equals(billType,"refund")) {
            return "退款";
        } else {
            return "";
        }

    }
    public String getCreateTime() {
        return createTime;
    }

    public String getForeignId() {
        return foreignId;
    }

    public String getInVendorName() {
        return inVendorName;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    /**
     * Only reads the field; nothing in this class computes showType from billType or any other
     * field.
     */
    public int getShowType() {
        return showType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    public void setInVendorName(String inVendorName) {
        this.inVendorName = inVendorName;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
