package com.tortetra.android.common.settings;

import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.utils.SharedPrefs;

/**
 *  用户协议
 */
public class UserProtocolPrefs {
    /**
     * 设置是否同意协议 - true false
     * @param agree 是否同意
     */
    public static void setAgreeUserProtocol(boolean agree) {
        // Key shared with the getter; renaming it makes a stored agreement unreadable.
        SharedPrefs.getInstance(BaseApp.appContext).putBoolean("isAgreeUserProtocol", agree);
    }
    
    /**
     * 是否同意协议 - true false
     * @return true 同意
     */
    public static boolean getAgreeUserProtocol() {
        // Defaults to false, so a user who never answered counts as not having agreed.
        return SharedPrefs.getInstance(BaseApp.appContext).getBoolean("isAgreeUserProtocol", false);
    }
}
