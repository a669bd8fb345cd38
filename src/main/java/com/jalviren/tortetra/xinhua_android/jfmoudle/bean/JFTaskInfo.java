/*
 * Mutable holder for one task entry, with a plain getter and setter per field and no checks.
 * JFTaskListResData carries a list of these, and JFManager.handleTaskClick takes one and reads its
 * taskId.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.bean;

public class JFTaskInfo  extends BaseBean {
    /**
     * The only field JFManager.handleTaskClick reads; it is 0 when never set.
     */
    private int taskId;
    private String name;
    private String cover;
    /**
     * The int fields here read 0 and the String fields read null until set, so a zero cannot be
     * told apart from a missing value.
     */
    private int finishCondition;
    private String reachConditionDesc;
    private int reachCount;
    private int growthValue;
    private int score;
    /**
     * Defaults to false; setFinish only stores the flag and triggers nothing else.
     */
    private boolean finish;
    /**
     * Stored and returned as given, with no format check.
     */
    private String userUuid;

    public String getCover() {
        return cover;
    }

    public int getFinishCondition() {
        return finishCondition;
    }

    public int getGrowthValue() {
        return growthValue;
    }

    public String getName() {
        return name;
    }

    public String getReachConditionDesc() {
        return reachConditionDesc;
    }

    public int getReachCount() {
        return reachCount;
    }

    public int getScore() {
        return score;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setFinishCondition(int finishCondition) {
        this.finishCondition = finishCondition;
    }

    public void setGrowthValue(int growthValue) {
        this.growthValue = growthValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReachConditionDesc(String reachConditionDesc) {
        this.reachConditionDesc = reachConditionDesc;
    }

    public void setReachCount(int reachCount) {
        this.reachCount = reachCount;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }
}
