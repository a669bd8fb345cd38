/*
 * Holds one carousel banner entry as plain fields with getters and setters. No method here reads
 * jumpType or jumpUrl, so routing a tap is left to whatever code consumes the bean.
 * HomeInfoDataBean carries lists of these as bayCarouselList.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class HomeBannerBean extends BaseBean {

    private String articleUuid;
    private String cover;
    private int id;
    private String jumpType;
    private String jumpUrl;
    /**
     * Stored exactly as given; nothing in this class orders banners by sort.
     */
    private int sort;
    private String uuid;

    public String getArticleUuid() {
        return articleUuid;
    }

    public String getCover() {
        return cover;
    }

    public int getId() {
        return id;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getSort() {
        return sort;
    }

    public String getUuid() {
        return uuid;
    }

    public void setArticleUuid(String articleUuid) {
        this.articleUuid = articleUuid;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
