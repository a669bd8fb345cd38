/*
 * A module start-up hook that registers AppUpdateService as the app's update module and configures
 * the shared XUpdate instance. initXHttp sets each option before init: requests go out by POST,
 * are not limited to Wi-Fi, and use neither auto mode nor silent install, while failures are
 * logged.
 */
package com.tortetra.android.libappupdate;

import android.app.Application;

import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.libappupdate.http.UpdateHttpService;
import com.xuexiang.xupdate.XUpdate;

public class UpdateApp extends BaseApp {

    @Override
    public void initModuleApp(Application application) {
        AppContext.getInstance().setUpdateModule(new AppUpdateService());
        initXHttp(application);
    }

    private void initXHttp(Application application) {
        XUpdate xUpdate=XUpdate.get();
        xUpdate.debug(true);
        xUpdate.isWifiOnly(false);
        xUpdate.isGet(false);
        xUpdate.isAutoMode(false);
        /** 版本更新 **/
        xUpdate.setOnUpdateFailureListener(data -> Logger2.logErrorWithTag("版本更新", data.getDetailMsg()));
        xUpdate.supportSilentInstall(false);
        /** 版本下载服务 **/
        xUpdate.setIUpdateHttpService(new UpdateHttpService());
        // Init comes last, so the instance starts with every option set above.
        xUpdate.init(application);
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
