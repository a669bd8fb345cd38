/*
 * Holds one label entry: an id, a logo, a name and an int pin marker, with plain accessors.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class HomeTapListBean extends BaseBean {

    /**
     * The pin marker is an int, not a boolean; no particular value is checked or enforced here.
     */
    private int isTop; // 置顶标识
    private int labelId; // 标签id
    private String logo;
    private String name;

    public int getIsTop() {
        return isTop;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
