package com.tortetra.android.payment_moudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * The WeChat unified order's payment parameters (the answer's "data"), as PayReq takes them.
 */
public class WxInfoBean extends BaseBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
