package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * The expense of one day of the month (daily) or one month of the year (monthly): time is the day
 * or the month number.
 */
public class StatisticDailyBean extends BaseBean {
    private int time;
    private double amount;

    public int getTime() {
        return time;
    }

    public double getAmount() {
        return amount;
    }
}
