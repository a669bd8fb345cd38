package com.pelvevo.homemoudle.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tortetra.android.common.base.BaseBean;

/**
 * One announcement of a list.
 */
public class HomeNoticeListBean extends BaseBean implements MultiItemEntity {
    private String title;
    private String publishTimeStr;
    private String detailsUrl;

    public String getTitle() {
        return title;
    }

    public String getPublishTimeStr() {
        return publishTimeStr;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    /** Its list shows one row style. */
    @Override
    public int getItemType() {
        return 0;
    }
}
