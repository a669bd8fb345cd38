/*
 * Stand-in for CommonTitleBar (com.wuhenzhizao.titlebar): colours the status bar.
 */
package com.wuhenzhizao.titlebar.statusbar;

import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** alpha 0 keeps the colour, 255 darkens it to black. */
    public static void setStatusBarColor(Window window, int color, int alpha) {
        float keep = 1 - alpha / 255f;
        int shaded = Color.rgb(Math.round(Color.red(color) * keep), Math.round(Color.green(color) * keep),
                Math.round(Color.blue(color) * keep));
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(shaded);
    }
}
