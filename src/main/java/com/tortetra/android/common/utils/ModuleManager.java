package com.tortetra.android.common.utils;

import android.app.Application;
import android.content.Context;

import com.tortetra.android.common.base.BaseApp;

/**
 * Starts the modules: creates each module's BaseApp subclass by name and lets it register its
 * services. A module whose class is not in the app is skipped.
 */
public class ModuleManager {

    private static final String[] MODULE_APPS = {
            "com.pelvevo.homemoudle.HomeApplication",
            "com.pelvevo.wallatmoudle.WallatApplication",
            "com.tortetra.android.workbench.WorkApplication",
            "com.tortetra.android.payment_moudle.PaymentApplication",
            "com.tortetra.android.libappupdate.UpdateApp",
            "com.tortetra.android.videomoudle.VideoApplication",
    };

    private static final ModuleManager INSTANCE = new ModuleManager();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Application application = (Application) context.getApplicationContext();
        for (String name : MODULE_APPS) {
            BaseApp module;
            try {
                module = (BaseApp) Class.forName(name).newInstance();
            } catch (ClassNotFoundException e) {
                Logger2.logDebug("module not in the app: " + name);
                continue;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            module.initModuleApp(application);
            module.initModuleData(application);
        }
    }
}
