/*
 * Reports whether day/night mode is on, read from the shared preferences store through a
 * synchronized lazy singleton.
 */
package com.tortetra.android.common.utils.theme;

import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.utils.SharedPrefs;

/**
 * 日夜主题相关工具类
 */
public class ThemeManager {

    private static ThemeManager instance;

    private ThemeManager() {

    }

    public synchronized static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }


    /**
     * 是否日夜模式
     */
    public boolean isDayNight() {
        // A missing DAY_NIGHT entry reads as false. The store used is the one fixed by
        // SharedPrefs' first getInstance call.
        return SharedPrefs.getInstance(BaseApp.appContext).getBoolean("DAY_NIGHT",false);
    }
}
