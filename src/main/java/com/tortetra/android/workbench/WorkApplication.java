/*
 * Application entry for the workbench module: on creation it registers a WorkBenchRouter with the
 * shared AppContext and logs a debug line, while the data, terminate and trim-memory hooks do
 * nothing.
 */
package com.tortetra.android.workbench;

import android.app.Application;

import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.workbench.router.WorkBenchRouter;

/**
 * 工作应用
 * */
public class WorkApplication extends BaseApp {
    @Override
    public void onCreate() {
        super.onCreate();
        initModuleApp(this);
    }

    @Override
    public void initModuleApp(Application application) {
        AppContext.getInstance().setWorkBenchRouter(new WorkBenchRouter());
        Logger2.logDebug("测试work===");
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
