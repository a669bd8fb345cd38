/*
 * Shows the failed real-name verification screen. initView supplies the layout and sets up the
 * status bar, a white immersive title bar and a back control. It then fills the message text from
 * the intent's optional "error" extra. Tapping the fail view closes the screen and returns to the
 * previous one.
 */
package com.tortetra.android.usermoudle.ui.face;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.usermoudle.R;

/**
 * 实名认证失败
 */
public class FaceFailActivity extends BaseActivity implements View.OnClickListener {
    private View failView;
    private TextView errorText;

    @Override
    protected void eventBundle(Bundle extras) {
        super.eventBundle(extras);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo_face_fail;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this,false);
        initImmerTitleBar(true,R.color.white);
        initCommonBack();
        failView = findViewById( R.id.usr_userinfo_face_fail);
        failView.setOnClickListener(this);
        errorText = findViewById( R.id.usr_userinfo_text);
        // The extra is optional: when it is absent or empty, the text from the layout stays.
        // FaceVerifyListener.onFaceError is one sender of this extra.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("error"))){
            errorText.setText(getIntent().getStringExtra("error"));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        n.h(v, FaceFailActivity.class);
        // failView is the only view given this listener in initView, and clicking it simply
        // finishes the activity.
        if (v.getId() == R.id.usr_userinfo_face_fail) {
            finish();
        }
        n.g();
    }

}
