/*
 * Hooks the home module into app startup: initModuleApp registers a HomeModuleEventHandler with
 * the shared AppContext, while the data, terminate and memory-trim callbacks do nothing.
 */
package com.pelvevo.homemoudle;

import android.app.Application;

import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseApp;

public class HomeApplication extends BaseApp {

    @Override
    public void initModuleApp(Application application) {
        AppContext.getInstance().register(new HomeModuleEventHandler());
    }

    @Override
    public void initModuleData(Application application) {

    }

    @Override
    public void appTerminate() {

    }

    @Override
    public void appTrimMemory(int level) {

    }
}
