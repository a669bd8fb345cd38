package com.tortetra.android.common.utils.statusbar.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, transparency and icon style of an activity's window.
 */
public class StatusBarHelper {

    /**
     * dark=true gives dark status bar icons (for a light bar), false gives light icons.
     */
    public static void setDarkMode(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setStatusBarTransparent(Activity activity, boolean transparent) {
        if (transparent) {
            setStatusBarColor(activity, Color.TRANSPARENT);
        }
    }

    /**
     * Lets the content draw under the status bar.
     */
    public static void setLayoutFullScreen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * A colour can be set on the status bar from API 21; with darkIcons it also needs API 23,
     * where the icons can turn dark.
     */
    public static boolean isStatusBarColorSupported(Activity activity, boolean darkIcons) {
        return android.os.Build.VERSION.SDK_INT >= (darkIcons ? 23 : 21);
    }
}
