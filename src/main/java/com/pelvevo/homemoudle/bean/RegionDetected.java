/*
 * One entry in the region list of JsonRootBean: a category string, a double categoryScore and a
 * skipSign flag. Each is read and written directly through plain accessors, with no range check on
 * the score.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class RegionDetected extends BaseBean {

    private String category;
    private double categoryScore;
    private boolean skipSign;

    public String getCategory() {
        return category;
    }

    public double getCategoryScore() {
        return categoryScore;
    }

    public boolean getSkipSign() {
        return skipSign;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryScore(double categoryScore) {
        this.categoryScore = categoryScore;
    }

    public void setSkipSign(boolean skipSign) {
        this.skipSign = skipSign;
    }

}
