/*
 * Holds one activity record as plain fields: an int id and sort value, plus strings for identity,
 * text, a content URL, start and end times, audit fields and several flags. Each getter returns
 * its field as stored and each setter overwrites it, with no validation, parsing or defaults
 * beyond Java's. Unset strings therefore read as null and unset ints as 0. Status and type values
 * stay raw strings, so any comparison against them is left to the calling code.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class ActivityInfoBean extends BaseBean {

    /**
     * Reads 0 until setId is called, so an id of 0 cannot be told apart from one that was never
     * set.
     */
    private int id;
    private String uuid;
    private String title;
    private String content;
    private String contentUrl;
    /**
     * A plain int ordering value. Nothing in this class sorts by it, so its direction is decided
     * wherever the records are ordered.
     */
    private int sort;
    /**
     * Start and end times are kept as unparsed strings. No format is checked, and endTime is never
     * compared with startTime here.
     */
    private String startTime;
    private String endTime;
    /**
     * The flag-like fields isShow, isDel and isRecommend are strings, not booleans, so callers
     * must compare them against whatever string values the data carries.
     */
    private String isShow;
    private String createTime;
    private String createUser;
    private String updateTime;
    private String updateUser;
    private String isDel;
    private String isRecommend;
    private String intoType;
    private String introd;
    /**
     * activityTime, activityType and activityStatus are raw strings kept beside startTime and
     * endTime, and nothing here keeps them consistent with each other.
     */
    private String activityTime;
    private String activityType;
    private String activityStatus;

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getSort() {
        return sort;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public String getIsDel() {
        return isDel;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public String getIntoType() {
        return intoType;
    }

    public String getIntrod() {
        return introd;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setIntoType(String intoType) {
        this.intoType = intoType;
    }

    public void setIntrod(String introd) {
        this.introd = introd;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }
}
