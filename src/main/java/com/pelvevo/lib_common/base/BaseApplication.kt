/*
 * Application base that, on create, keeps itself as the stored instance, registers lifecycle
 * callbacks feeding AppManager's activity stack, initialises ARouter, and installs GlobalAdapter
 * as Gloading's default adapter.
 */
package com.pelvevo.lib_common.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.billy.android.loading.Gloading
import com.pelvevo.lib_common.base.loading.GlobalAdapter

open class BaseApplication: MultiDexApplication() {
    private var sInstance: Application? = null

    @Synchronized
    open fun setApplication(application: Application){

        sInstance = application

        // Every activity is added when created and removed when destroyed, so AppManager's stack
        // follows the live activities; other lifecycle events are ignored.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppManager.instance?.addActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                AppManager.instance?.removeActivity(activity)
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
        setApplication(this)

        ARouter.init(this)

        // Must run before any BaseActivity or BaseFragment show method calls
        // Gloading.getDefault().
        Gloading.initDefault(GlobalAdapter())
    }
}
