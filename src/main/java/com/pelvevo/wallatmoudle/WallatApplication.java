/*
 * Module application class that, when created, registers a WalletProvider with the shared
 * AppHolder; its other lifecycle hooks are empty.
 */
package com.pelvevo.wallatmoudle;

import android.app.Application;

import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.AppHolder;

public class WallatApplication extends BaseApp {
    @Override
    public void initModuleData(Application application) {
    }

    @Override
    public void initModuleApp(Application application) {
        AppHolder.getInstance().register(new WalletProvider());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The provider is registered as soon as this application starts.
        initModuleApp(this);
    }

    @Override
    public void appTerminate() {

    }

    @Override
    public void appTrimMemory(int level) {

    }
}
