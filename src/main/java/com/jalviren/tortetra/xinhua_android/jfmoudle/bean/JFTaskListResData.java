package com.jalviren.tortetra.xinhua_android.jfmoudle.bean;

import java.util.List;

/**
 * Pairs the list of JFTaskInfo entries with two int totals, growthValue and score. The list is
 * kept by reference, not copied, and stays null until setTaskInfos is called.
 */
public class JFTaskListResData extends BaseBean {
    private int growthValue;
    private int score;
    private List<JFTaskInfo> taskInfos;
    public int getGrowthValue() {
        return growthValue;
    }

    public int getScore() {
        return score;
    }

    public List<JFTaskInfo> getTaskInfos() {
        return taskInfos;
    }

    public void setGrowthValue(int growthValue) {
        this.growthValue = growthValue;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTaskInfos(List<JFTaskInfo> taskInfos) {
        this.taskInfos = taskInfos;
    }

}
