package com.tortetra.android.usermoudle.ui.face;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.UserLocalStore;

/**
 * Real-name verification by face: the name and ID number (typed, or read from the ID card by the
 * scan and liveness check) are checked with a Tencent face check; FaceVerifyListener takes the result.
 */
public class FaceActivity extends BaseActivity implements View.OnClickListener {

    private static final int SCAN = 1;
    Context context;
    /** A face photo taken earlier (extra "portraitPhoto"), used instead of the check's photo. */
    String facePhoto = "";
    private EditText nameEdit;
    private EditText idCardEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.usr_activity_face;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("人脸认证");
        context = this;
        if (getIntent().getStringExtra("portraitPhoto") != null) {
            facePhoto = getIntent().getStringExtra("portraitPhoto");
        }
        nameEdit = findViewById(R.id.usr_face_name);
        idCardEdit = findViewById(R.id.usr_face_idcard);
        findViewById(R.id.usr_face_scan).setOnClickListener(this);
        findViewById(R.id.usr_face_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.usr_face_scan) {
            startActivityForResult(new Intent(this, FaceYidunOcrActivity.class), SCAN);
        } else if (v.getId() == R.id.usr_face_commit) {
            String name = nameEdit.getText().toString().trim();
            String idCard = idCardEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastHelper.showToast("请输入姓名");
            } else if (!idCard.matches("[0-9]{17}[0-9Xx]")) {
                ToastHelper.showToast("请输入正确的身份证号");
            } else {
                String userId = UserLocalStore.getInstance().getUserInfo().getUser().getId();
                FaceVerifyHelper.startIdCardVerify(userId, name, idCard, this, new FaceVerifyListener(this, idCard, name));
            }
        }
    }

    /** The scan's liveness check passed: its name and ID number fill the form. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN && resultCode == RESULT_OK && data != null) {
            nameEdit.setText(data.getStringExtra("name"));
            idCardEdit.setText(data.getStringExtra("idCard"));
        }
    }
}
