/*
 * Turns the server's update-check JSON into the update library's UpdateEntity. The response is
 * mapped onto UpdateDataBean. An update is reported when the server's version code exceeds the
 * installed one, or when its dotted version name compares as newer in isVersionChange. The outcome
 * is also stored in the shared static AppUpdateUtil.isHasUpdate for other code to read.
 */
package com.tortetra.android.libappupdate.bean;

import com.pelvevo.homemoudle.bean.UpdateDataBean;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.utils.AppUtils;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.libappupdate.AppUpdateUtil;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

public class VersionUpdateParser implements IUpdateParser {

    @Override
    public UpdateEntity parseJson(String json) throws Exception {

        UpdateEntity updateEntity = new UpdateEntity();
        Logger2.logErrorWithTag("版本更新", "----" + json);
        UpdateDataBean appUpdateBean = JsonUtils.fromDataField(json, UpdateDataBean.class);

        // No bean means no update: the shared flag is cleared and the fields below are never read.
        if (null == appUpdateBean) {
            updateEntity.setHasUpdate(false);
            AppUpdateUtil.isHasUpdate = false;
            return updateEntity;
        }
        Logger2.logErrorWithTag("版本更新", isVersionChange(appUpdateBean.getVersionName()) + "");

        // Either test is enough on its own, e.g. equal version codes but server name 2.1 against
        // installed 2.0 still marks an update.
        updateEntity.setHasUpdate(needUpdate(appUpdateBean.getVersionCode()) || isVersionChange(appUpdateBean.getVersionName()) == 1 ? true : false);//判断是否有更新
        updateEntity.setVersionCode(appUpdateBean.getVersionCode());
        updateEntity.setVersionName(appUpdateBean.getVersionName());
        updateEntity.setForce(appUpdateBean.getIsForce() == 1 ? true : false);//是否强制更新
        updateEntity.setUpdateContent(appUpdateBean.getUpdateDesc());
        updateEntity.setDownloadUrl(appUpdateBean.getDownloadUrl());
        // A file size string that Long.parseLong rejects throws out of this method, leaving the
        // shared flag below unchanged.
        updateEntity.setSize(Long.parseLong(appUpdateBean.getFileSize()));

        AppUpdateUtil.isHasUpdate = updateEntity.isHasUpdate();
        return updateEntity;
    }

    @Override
    public void parseJson(String json, IUpdateParseCallback callback) throws Exception {
        Logger2.logInfo("==" + json);

    }

    /**
     * 判断版本是否需要更新
     * 服务器传入的更高，本机更低时需要更新
     *
     * @param version_server 服务器传回的version
     */
    private boolean needUpdate(int version_server) {
        if (version_server > AppUtils.getVersionCode(BaseApp.appContext)) {//判断版本更新
            return true;
        }
        return false;
    }

    /**
     * 比较两个版本大小
     * 服务器传入的更高，本机更低时需要更新，返回1
     *
     * @param realVersion 服务器返回的version
     */
    private int isVersionChange(String realVersion) {
        // Returns 1 if the server name is newer, -1 if older, else 0. Example: 1.2.10 against
        // 1.2.9 first differs at 10 - 9 = 1, giving 1. A non-numeric segment or a null name
        // throws, is caught below, and gives 0.
        try {
            String newVersion = AppUtils.getVersionName(BaseApp.appContext);
            if (realVersion.equals(newVersion)) {
                return 0;
            }
            String[] version1Array = realVersion.split("\\.");
            String[] version2Array = newVersion.split("\\.");
            Logger2.logErrorWithTag("版本更新", "version1Array==" + version1Array.length);
            Logger2.logErrorWithTag("版本更新", "version2Array==" + version2Array.length);
            //  获取最小长度值
            int minsize = Math.min(version1Array.length, version2Array.length);
            int i;
            int diff = 0;
            for (i = 0; i < minsize; i++) {
                diff = Integer.parseInt(version1Array[i]) - Integer.parseInt(version2Array[i]);
                if (diff != 0) {
                    break;
                }
            }
            // If all shared segments match, the name with more segments wins: 1.2.1 against 1.2
            // gives 3 - 2 = 1.
            diff = (diff != 0) ? diff : version1Array.length - version2Array.length;//用长度作比较
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isAsyncParser() {
        return false;
    }

}
