/*
 * Carries two lists of strings, activity dates and a recommend list, and each setter stores the
 * reference it is given and each getter returns it, with no copying, and no check for null or
 * empty lists.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class ActivityDateBean extends BaseBean {

    private List<String> activityDate;
    private List<String> recommendList;

    public List<String> getActivityDate() {
        return activityDate;
    }

    public List<String> getRecommendList() {
        return recommendList;
    }

    public void setActivityDate(List<String> activityDate) {
        this.activityDate = activityDate;
    }

    public void setRecommendList(List<String> recommendList) {
        this.recommendList = recommendList;
    }
}
