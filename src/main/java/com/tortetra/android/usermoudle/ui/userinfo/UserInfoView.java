/*
 * Callback through which the presenter reports whether a profile save succeeded, with an error
 * message on failure.
 */
package com.tortetra.android.usermoudle.ui.userinfo;

public interface UserInfoView {

    void showSaveResult(boolean success,String errMsg);

}
