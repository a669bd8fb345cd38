/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize): one share. open() shows the share panel
 * with the platforms to choose from; share() hands the link or picture to the platform's app
 * (ACTION_SEND to its package), or answers onError when that app is not installed, as a device
 * without it does.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].getName();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> setPlatform(displayList[which]).share())
                .show();
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            if (listener != null) listener.onError(platform, new Throwable("没有安装" + platform.getName() + "应用"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(platform.getPackageName());
        StringBuilder body = new StringBuilder();
        if (web != null) {
            body.append(web.getTitle()).append('\n').append(web.getDescription()).append('\n').append(web.toUrl());
        }
        send.setType("text/plain").putExtra(Intent.EXTRA_TEXT, body.toString());
        if (image != null && image.toByte() != null) {
            try {
                File file = new File(activity.getCacheDir(), "share.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(image.toByte());
                }
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                send.setType("image/*").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IOException e) {
                if (listener != null) listener.onError(platform, e);
                return;
            }
        }
        UMShareAPI.get(activity).pending = this;
        activity.startActivityForResult(send, UMShareAPI.REQUEST_CODE);
    }

    void finish(boolean shared) {
        if (listener == null) return;
        if (shared) listener.onResult(platform);
        else listener.onCancel(platform);
    }
}
