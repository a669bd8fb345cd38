/*
 * Module application that registers VideoNavigatorImpl with AppContext when it is created and
 * holds a process-wide mute flag.
 */
package com.tortetra.android.videomoudle;

import android.app.Application;

import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.videomoudle.navigator.VideoNavigatorImpl;

public class VideoApplication extends BaseApp {
    /**
     * Static and false by default. The fullscreen callbacks of VideoFragment and
     * VideoPlayerActivity read it to set the mute toggle.
     */
    private static boolean    needMute   = false;
    public static boolean isNeedMute(){
        return needMute;
    }

    public static  void setNeedMute(boolean value){
      needMute=value;
    }
    @Override
    public void initModuleApp(Application application) {
        AppContext.getInstance().register(new VideoNavigatorImpl());
    }

    @Override
    public void initModuleData(Application application) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        initModuleApp(this);

    }

    @Override
    public void appTerminate() {

    }

    @Override
    public void appTrimMemory(int level) {

    }
}
