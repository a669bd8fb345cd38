/*
 * Application base class that stores the application in static fields, sets up toasts, and records
 * created activities in ActivityStack until they are destroyed. Module and SDK setup in
 * initModuleData runs at start-up only when UserProtocolPrefs reports the user protocol as
 * accepted. The method is public, so it can also be run later. Subclasses supply the abstract
 * module and lifecycle hooks.
 */
package com.tortetra.android.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.hjq.toast.ToastUtils;
import com.elsavia.tjmsdk.SdkManager;
import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.common.AppInitializer;
import com.tortetra.android.common.settings.UserProtocolPrefs;
import com.tortetra.android.common.utils.ActivityStack;
import com.tortetra.android.common.utils.ModuleManager;

public abstract class BaseApp extends Application {

    public static boolean isOpenMainActivity=false;
    /**
     * Set in onCreate; null before that, including during attachBaseContext.
     */
    public static Context appContext;
    public static Application app;

    @Override
    public void onCreate() {

        com.welvilio.sdk.agent.d.a.b.c(getClass().getName());

        super.onCreate();
        try {
            appContext = this.getApplicationContext();
            app = this;
            ToastUtils.init(this);

            // Without an accepted protocol no SDK or module is initialised at start-up; the flag
            // is read only once, here.
            if(UserProtocolPrefs.getAgreeUserProtocol()){
                //注册SDK服务
                initModuleData();
            }


            // Activities are pushed onto ActivityStack when created and passed to finishActivity
            // when destroyed, while the other callbacks stay empty. Registration sits inside the
            // same try as the earlier steps, so an exception thrown before it skips it.
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    ActivityStack.getInstance().pushActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ActivityStack.getInstance().finishActivity(activity);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
        com.welvilio.sdk.agent.d.a.b.d(getClass().getName());
    }

    private void initMANService() {


    }

    /**
     * context onAttach方法，这个方法比onCreate先执行
     *
     * @param base Context
     */
    @Override
    public void attachBaseContext(Context base) {
        com.welvilio.sdk.agent.d.a.b.a(this, base);
        super.attachBaseContext(base);
        com.welvilio.sdk.agent.d.a.b.b();
    }

    public void initModuleData() {

        try {

            initMANService();

            // ModuleManager gets appContext, which is assigned in onCreate; calling initModuleData
            // before onCreate would pass null.
            ModuleManager.getInstance().init(appContext);

            // SdkManager is initialised before AppInitializer runs and before its log switch is
            // set from AppConfig2.isDebug().
            SdkManager.init(getApplicationContext());

            AppInitializer.init(this);

            if (AppConfig2.isDebug()){
                SdkManager.setLogEnabled(true);
            }else {
                SdkManager.setLogEnabled(false);
            }

        } catch (Exception e) {
            // An exception in any step is printed, and the steps after it do not run.
            e.printStackTrace();

        }

    }

    /**
     * 初始化模块应用
     *
     * @param application application
     */
    public abstract void initModuleApp(Application application);

    /**
     * Overload taking the Application; distinct from the public no-argument initModuleData above,
     * which this class calls itself.
     */
    public abstract void initModuleData(Application application);
    /**
     * 应用终止时调用
     */
    public abstract void appTerminate();

    /**
     * 内存低时调用
     */
    public abstract void appTrimMemory(int level);
}
