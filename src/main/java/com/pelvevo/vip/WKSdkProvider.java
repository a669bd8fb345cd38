/*
 * Runs one-time start-up work when the platform creates this provider. It initialises the image
 * pipeline, MMKV key-value storage, the local Utils helper, ARouter and a default Gloading
 * adapter. It then tracks activities in the shared AppManager. It still behaves as a FileProvider,
 * because onCreate ends by delegating to the superclass.
 */
package com.pelvevo.vip;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.billy.android.loading.Gloading;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mmkv.MMKV;
import com.pelvevo.lib_common.base.AppManager;
import com.pelvevo.lib_common.base.loading.GlobalAdapter;
import com.pelvevo.vip.util.Utils;

public class WKSdkProvider extends FileProvider {


    @Override
    public boolean onCreate() {
        Fresco.initialize(getContext());
        MMKV.initialize(getContext());
        Utils.init(getContext());
        // The cast assumes the provider's context is the Application; the lifecycle registration
        // below relies on the same assumption.
        ARouter.init((Application) getContext());
        Gloading.initDefault(new GlobalAdapter());
        registerActivityLifeCycle();
        return super.onCreate();
    }

    private void registerActivityLifeCycle() {
        ((Application)getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // An activity is added when it resumes, not when it is created, so one destroyed
                // before ever resuming is only passed to removeActivity.
                AppManager.Companion.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.Companion.getInstance().removeActivity(activity);
            }
        });

    }

}
