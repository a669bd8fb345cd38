/*
 * Stores the user's push-notification consent as a boolean under "isAgreeUserPush" in the app's
 * shared preferences.
 */
package com.tortetra.android.common.settings;

import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.utils.SharedPrefs;

/**
 * 消息推送
 */
public class PushConsentPrefs {

    /**
     * 选择同意消息推送
     * @param agree 是否同意
     */
    public static void setAgreeUserPush(boolean agree) {
        SharedPrefs.getInstance(BaseApp.appContext).putBoolean("isAgreeUserPush", agree);
    }
    /**
     * 是否同意消息推送
     * @return 是否同意
     */
    public static boolean getAgreeUserPush() {
        // Consent counts as given until setAgreeUserPush stores false.
        return SharedPrefs.getInstance(BaseApp.appContext).getBoolean("isAgreeUserPush", true);
    }
}
