package com.tortetra.android.usermoudle.session;

import android.content.Context;
import android.content.Intent;

import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.utils.SharedPrefs;
import com.tortetra.android.usermoudle.UserLocalStore;
import com.tortetra.android.usermoudle.ui.login.LoginActivity;

/**
 * Lazily created singleton; login state is read from UserLocalStore, not held in this class.
 */
public class SessionManager {
    public static SessionManager instance;

    private SessionManager() {
        SharedPrefs.getInstance(BaseApp.appContext);
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public synchronized static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Logging out only clears the stored user; no screen is opened.
     */
    public void logout() {
        UserLocalStore.getInstance().setUserInfo(null);
    }

    public UserInfo getUserInfo() {
        return UserLocalStore.getInstance().getUserInfo();
    }

    public boolean isLoggedIn() {
        UserInfo user = UserLocalStore.getInstance().getUserInfo();
        return user != null;
    }

    /**
     * Opens the login screen when no user is stored and returns false, so callers can stop the
     * action they were about to take.
     */
    public boolean checkLogin(Context context) {
        UserInfo user = UserLocalStore.getInstance().getUserInfo();
        if (user == null) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return user != null;
    }
}
