/*
 * Stand-in for NetEase Yidun one-key login (com.netease.nis.quicklogin): told the login token of
 * the one-key page, an error, or that the user left the page.
 */
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {

    void onGetTokenSuccess(String YDToken, String accessCode);

    void onGetTokenError(String YDToken, String msg);

    void onCancelGetToken();
}
