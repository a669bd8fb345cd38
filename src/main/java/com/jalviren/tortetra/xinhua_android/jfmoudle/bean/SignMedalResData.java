package com.jalviren.tortetra.xinhua_android.jfmoudle.bean;

import java.util.List;

/**
 * Holds a list of SignMedalInfo with two counts, hasMedalNum and totalMedalNum. Each is set on its
 * own, so nothing here keeps the counts consistent with each other or with the list size, and the
 * list is null until set.
 */
public class SignMedalResData extends BaseBean {
    private int hasMedalNum;
    private List<SignMedalInfo> medalInfos;
    private int totalMedalNum;

    public int getHasMedalNum() {
        return hasMedalNum;
    }

    public List<SignMedalInfo> getMedalInfos() {
        return medalInfos;
    }

    public int getTotalMedalNum() {
        return totalMedalNum;
    }

    public void setHasMedalNum(int hasMedalNum) {
        this.hasMedalNum = hasMedalNum;
    }

    public void setMedalInfos(List<SignMedalInfo> medalInfos) {
        this.medalInfos = medalInfos;
    }

    public void setTotalMedalNum(int totalMedalNum) {
        this.totalMedalNum = totalMedalNum;
    }
}
