/*
 * Stand-in for NetEase Yidun one-key login (com.netease.nis.quicklogin): told the masked number
 * of this phone's SIM, or why it cannot be read.
 */
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {

    void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    void onGetMobileNumberError(String YDToken, String msg);
}
