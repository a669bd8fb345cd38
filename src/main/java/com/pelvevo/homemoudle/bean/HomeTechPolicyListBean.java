package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * One technology or city policy of a list.
 */
public class HomeTechPolicyListBean extends BaseBean {
    private String title;
    private String publishTimeStr;
    private String fileUrl;

    public String getTitle() {
        return title;
    }

    public String getPublishTimeStr() {
        return publishTimeStr;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
