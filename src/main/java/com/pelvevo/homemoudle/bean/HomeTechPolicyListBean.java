package com.pelvevo.homemoudle.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tortetra.android.common.base.BaseBean;

/**
 * One technology or city policy of a list.
 */
public class HomeTechPolicyListBean extends BaseBean implements MultiItemEntity {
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

    /** Its list shows one row style. */
    @Override
    public int getItemType() {
        return 0;
    }
}
