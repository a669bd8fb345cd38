package com.pelvevo.homemoudle.contract;

import com.pelvevo.homemoudle.bean.ActivityDateBean;
import com.pelvevo.homemoudle.bean.ActivityInfoBean;

import java.util.List;

/**
 * The activity calendar: a day's activities, and a month's marked dates.
 */
public interface ActivityCalendarView {
    void showActivityList(List<ActivityInfoBean> activityInfoBeans);

    void showActivityDate(ActivityDateBean activityDateBean);
}
