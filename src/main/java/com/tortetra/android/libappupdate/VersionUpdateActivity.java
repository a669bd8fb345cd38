/*
 * An activity with a button that runs an XUpdate check in auto mode against the fixed address in
 * mUpdateUrl. It uses XUpdate's own prompting rather than UpdatePrompter. A second button calls
 * vrVideoPlayer.
 */
package com.tortetra.android.libappupdate;

import android.view.View;
import android.widget.Button;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.base.BaseActivity;
import com.xuexiang.xupdate.UpdateManager;
import com.xuexiang.xupdate.XUpdate;

public class VersionUpdateActivity extends BaseActivity implements View.OnClickListener{
    /**
     * 请求下载地址
     */
    private String mUpdateUrl = "https://raw.githubusercontent.com/xuexiangjys/XUpdate/master/jsonapi/update_test.json";
    private Button update,vr_videoPlayer,web_change_text;

    /**
     * 应用更新
     */
    private void updateVersion() {
        // Unlike AppUpdateUtil, no parser, prompter or request parameter is set here, so XUpdate's
        // defaults and global settings apply.
        UpdateManager.Builder builder = XUpdate.newBuild(this);
        builder.updateUrl(mUpdateUrl);
        builder.isAutoMode(true);

        builder.update();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version_update;
    }

    @Override
    protected void initView() {
        super.initView();
        update =findViewById(R.id.update);
        vr_videoPlayer=findViewById(R.id.vr_videoPlayer);
        update.setOnClickListener(this);
        vr_videoPlayer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The n.h and n.g calls bracket the click handling.
        n.h(v, VersionUpdateActivity.class);
        // Buttons are told apart by view id; any other id does nothing between the two n calls.
        int id = v.getId();
        if (id == R.id.update) {
            updateVersion();
        } else if (id == R.id.vr_videoPlayer) {
            vrVideoPlayer();
        }
        n.g();
    }

    private void vrVideoPlayer() {
    }
}
