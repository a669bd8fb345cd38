/*
 * Stores two string ids and two int flags, isCommon and isHide, through plain getters and setters.
 * Both flags read 0 until they are set, and the setters accept any int without restricting it to a
 * range.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class HomeServerDataSaveBean extends BaseBean {
    private String clientUuId;//客户端id

    private int isCommon;//是否为常用服务
    private int isHide;//是否隐藏
    private String thirdUserId;//用户id

    public String getClientUuId() {
        return clientUuId;
    }

    public int getIsCommon() {
        return isCommon;
    }

    public int getIsHide() {
        return isHide;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setClientUuId(String clientUuId) {
        this.clientUuId = clientUuId;
    }

    public void setIsCommon(int isCommon) {
        this.isCommon = isCommon;
    }

    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }
}
