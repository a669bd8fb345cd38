/*
 * Registers PayLauncher with the shared AppContext as the module starts. onCreate first runs the
 * base class's onCreate, then calls initModuleApp, which does the registration. The remaining
 * lifecycle hooks are left empty.
 */
package com.tortetra.android.payment_moudle;

import android.app.Application;

import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.payment_moudle.action.PayLauncher;

/**
 * <p>描述：在该项目的Application中注册回调实现类</p>
 */
public class PaymentApplication extends BaseApp {



    @Override
    public void onCreate() {
        super.onCreate();
        initModuleApp(this);
    }

    @Override
    public void initModuleApp(Application application) {
        //注册启动支付页面的回调实现类
        AppContext.getInstance().registerAction(new PayLauncher());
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
