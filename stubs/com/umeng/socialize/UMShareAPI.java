/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize): whether a platform's app is installed
 * (asked of the package manager), and the answer of the app a share was handed to, which comes
 * back through the activity's result.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    static final int REQUEST_CODE = 10103;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    /** The share handed to a platform's app, until its result comes back. */
    ShareAction pending;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) return;
        ShareAction share = pending;
        pending = null;
        share.finish(resultCode == Activity.RESULT_OK);
    }

    public void release() {
        pending = null;
    }
}
