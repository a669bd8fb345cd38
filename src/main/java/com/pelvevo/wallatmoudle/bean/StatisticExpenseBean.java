/*
 * Groups expense totals with three lists of breakdown beans as a mutable BaseBean. daily and
 * monthly share the element type StatisticDailyBean, while ratio holds StatisticRatioBean items
 * that each pair an amount with a bill type.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class StatisticExpenseBean extends BaseBean {

    private double amount;
    /**
     * Stored as int while getCount returns long; the value widens on read, so 42 comes back as
     * 42L.
     */
    private int count;
    private List<StatisticDailyBean> daily;
    private List<StatisticDailyBean> monthly;
    /**
     * Like daily and monthly, it stays null until its setter runs.
     */
    private List<StatisticRatioBean> ratio;

    public double getAmount() {
        return amount;
    }

    public long getCount() {
        return count;
    }

    public List<StatisticDailyBean> getDaily() {
        return daily;
    }

    public List<StatisticDailyBean> getMonthly() {
        return monthly;
    }

    public List<StatisticRatioBean> getRatio() {
        return ratio;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDaily(List<StatisticDailyBean> daily) {
        this.daily = daily;
    }

    public void setMonthly(List<StatisticDailyBean> monthly) {
        this.monthly = monthly;
    }

    public void setRatio(List<StatisticRatioBean> ratio) {
        this.ratio = ratio;
    }
}
