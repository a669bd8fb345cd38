/*
 * Starts a version check through XUpdate against the app's api/getVersion endpoint, using the
 * project's parser, dialog prompter and HTTP service.
 */
package com.tortetra.android.libappupdate;

import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.AppUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.libappupdate.bean.VersionUpdateParser;
import com.tortetra.android.libappupdate.http.UpdateHttpService;
import com.xuexiang.xupdate.UpdateManager;
import com.xuexiang.xupdate.XUpdate;

public class AppUpdateUtil {
    public static boolean isHasUpdate;

    public static void updateVersion(BaseActivity baseActivity){
        // A null activity ends the check, since the prompter needs its fragment manager.
        if (baseActivity == null) {
            return;
        }
        String url = AppConfig2.BASE_URL + "api/getVersion";
        Logger2.logError("更新url"+url);
        try {
            UpdateManager.Builder builder = XUpdate.newBuild(baseActivity);
            builder.updateUrl(url);
            //传给服务端的参数
            builder.param("app_source", AppUtils.getAppSource());
            builder.updateParser(new VersionUpdateParser());
            builder.updatePrompter(new UpdatePrompter(baseActivity.getSupportFragmentManager()));
            builder.updateHttpService(new UpdateHttpService());

            // Runs the request with everything set above; a NullPointerException thrown while
            // building or starting it is printed and the check is dropped.
            builder.update();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
