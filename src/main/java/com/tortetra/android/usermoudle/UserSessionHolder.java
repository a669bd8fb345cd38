package com.tortetra.android.usermoudle;

import com.tortetra.android.common.globalbeans.UserInfo;

/**
 * Read access to the signed-in user for screens outside the login flow; the user itself lives in
 * UserLocalStore.
 */
public class UserSessionHolder {
    private static final UserSessionHolder INSTANCE = new UserSessionHolder();

    public static UserSessionHolder getInstance() {
        return INSTANCE;
    }

    /** Null when nobody is signed in. */
    public UserInfo getUserInfo() {
        return UserLocalStore.getInstance().getUserInfo();
    }
}
