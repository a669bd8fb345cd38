/*
 * Holds one consult article or search result and also serves as a multi-type list entry.
 * getItemType returns the stored showType, so 0 goes to HomeTabItem and 1 to HomeSearchTabItem.
 * Every getter returns its field as stored except getPv, which substitutes "0" for a view count
 * that StringUtils.isEmpty considers empty.
 */
package com.pelvevo.homemoudle.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tortetra.android.common.base.BaseBean;
import com.tortetra.android.common.utils.StringUtils;

public class HomeConsultDataBean extends BaseBean implements MultiItemEntity {

    private String cover;
    private String detailsUrl;
    private int id;
    private String publishTimeStr;
    private String pv;
    private String title;
    private int type;
    private String uuid;
    /** Row style in search results: 0 article row, 1 title-only row. */
    private int showType;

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
        // The substitution happens on each read, and setPv still stores the raw value. A bean
        // given an empty pv therefore keeps it empty internally while callers see "0".
        if (StringUtils.isEmpty(pv)){
            return "0";
        }else {
            return pv;
        }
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

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public int getItemType() {
        return showType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
