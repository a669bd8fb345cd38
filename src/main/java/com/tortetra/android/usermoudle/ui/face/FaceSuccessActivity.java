/*
 * Shows the face verification success screen, whose only action is a commit view that closes the
 * screen when tapped. initView sets up the layout, status bar, white immersive title bar and back
 * control. refreshView runs once after setup and again on every resume.
 */
package com.tortetra.android.usermoudle.ui.face;

import android.os.Bundle;
import android.view.View;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.usermoudle.R;

/**
 * 人脸识别成功
 */
public class FaceSuccessActivity extends BaseActivity implements View.OnClickListener {
    private View commitView;

    @Override
    protected void eventBundle(Bundle extras) {
        super.eventBundle(extras);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo_face_success;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this,false);
        initImmerTitleBar(true,R.color.white);
        initCommonBack();

        commitView = findViewById( R.id.usr_userinfo_face_commit);
        commitView.setOnClickListener(this);
        refreshView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
    }

    private void refreshView() {
    }

    @Override
    public void onClick(View v) {
        n.h(v, FaceSuccessActivity.class);
        // The commit view is the only view wired to this listener; tapping it just finishes the
        // activity and sends no data back.
        if (v.getId() == R.id.usr_userinfo_face_commit) {
            finish();
        }
        n.g();
    }

}
