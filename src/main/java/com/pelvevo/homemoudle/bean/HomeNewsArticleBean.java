/*
 * Holds the display data for one news article: cover, title, click count, publish time, a details
 * link, a type code and two identifiers. It is a plain holder with getters and setters only.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class HomeNewsArticleBean extends BaseBean {

    /**
     * uuid and id are kept side by side; this class never relates one to the other.
     */
    private String uuid;
    private int type; //资讯类型
    private String cover;
    private String title;
    /**
     * The click count is a String, so callers must parse it before any arithmetic.
     */
    private String pv; //点击量
    private int id;
    /**
     * The publish time is kept as ready-made text; no date parsing or formatting happens here.
     */
    private String publishTimeStr;
    private String detailsUrl;

    public String getCover() {
        return cover;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public int getId() {
        return id;
    }

    public String getPublishTimeStr() {
        return publishTimeStr;
    }

    public String getPv() {
        return pv;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }


    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPublishTimeStr(String publishTimeStr) {
        this.publishTimeStr = publishTimeStr;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
