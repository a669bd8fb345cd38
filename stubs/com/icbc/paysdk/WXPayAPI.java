/*
 * Stand-in for the ICBC JFT pay SDK (com.icbc): the WeChat link of a payment in
 * progress. None is ever started here, so there is no instance.
 */
package com.icbc.paysdk;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WXPayAPI {

    private static WXPayAPI instance;
    private final IWXAPI wxApi;

    private WXPayAPI(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    /** The link of the payment in progress, or null. */
    public static WXPayAPI getInstance() {
        return instance;
    }

    public IWXAPI getWXApi() {
        return wxApi;
    }
}
