/*
 * Pairs one double amount with a bill type string, the unit held in StatisticExpenseBean's ratio
 * list.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class StatisticRatioBean extends BaseBean {

    private double amount;
    private String billType;

    public double getAmount() {
        return amount;
    }

    public String getBillType() {
        return billType;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

}
