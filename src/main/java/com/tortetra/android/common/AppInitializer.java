package com.tortetra.android.common;

import android.app.Application;

import com.tortetra.android.common.m.h.UmengService;
import com.tortetra.android.usermoudle.session.SessionManager;

/**
 * App-wide services that start once the user has agreed to the protocol, after the modules.
 */
public class AppInitializer {

    public static void init(Application application) {
        AppContext.getInstance().register(SessionManager.getInstance());
        UmengService umeng = new UmengService();
        umeng.init(application);
        AppContext.getInstance().register(umeng);
    }
}
