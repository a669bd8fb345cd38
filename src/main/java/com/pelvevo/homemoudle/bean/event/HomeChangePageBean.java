/*
 * Event object carrying a single home page type string.
 */
package com.pelvevo.homemoudle.bean.event;

import com.tortetra.android.common.base.BaseBean;

public class HomeChangePageBean extends BaseBean {

    private String homeType;

    /**
     * The type is set at construction; there is no no-argument constructor.
     */
    public HomeChangePageBean(String type) {
        homeType = type;
    }

    public String getHomeType() {
        return homeType;
    }

    public void setHomeType(String homeType) {
        this.homeType = homeType;
    }
}
