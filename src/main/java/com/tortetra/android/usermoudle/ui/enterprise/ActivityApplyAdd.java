package com.tortetra.android.usermoudle.ui.enterprise;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.upload.FileUploader;
import com.tortetra.android.common.utils.DialogUtils;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.image.PhotoPickerHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.api.UserApi;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enterprise certification application (new, or the one given by extra "id"): the enterprise's
 * details and business licence picture. Step 0 sends the application, step 1 closes the form and
 * lets the enterprise list reload (event 10019).
 */
public class ActivityApplyAdd extends BaseActivity implements View.OnClickListener {

    /** The application's id once the backend has one. */
    String applyId;
    private String businessLicense;
    private ImageView licenseView;

    @Override
    protected int getLayoutId() {
        return R.layout.usr_activity_apply_add;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("企业认证");
        applyId = getIntent().getStringExtra("id");
        licenseView = findViewById(R.id.usr_apply_license);
        licenseView.setOnClickListener(this);
        findViewById(R.id.usr_apply_commit).setOnClickListener(this);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.usr_apply_license) {
            ApplyAddPermissions.requestCameraPermission(this);
        } else if (v.getId() == R.id.usr_apply_commit) {
            submitStep(0);
        }
    }

    void submitStep(int step) {
        if (step > 0) {
            ToastHelper.showToast("提交成功，请等待审核");
            EventBus.getDefault().post(new ResultData(10019, "1"));
            finish();
            return;
        }
        if (TextUtils.isEmpty(text(R.id.usr_apply_name))) {
            ToastHelper.showToast("请输入企业名称");
        } else if (!text(R.id.usr_apply_credit_code).matches("[0-9A-Z]{18}")) {
            ToastHelper.showToast("请输入18位统一社会信用代码");
        } else if (TextUtils.isEmpty(businessLicense)) {
            ToastHelper.showToast("请上传营业执照");
        } else {
            Map<String, String> params = new HashMap<>();
            if (applyId != null) {
                params.put("id", applyId);
            }
            params.put("enterpriseName", text(R.id.usr_apply_name));
            params.put("creditCode", text(R.id.usr_apply_credit_code));
            params.put("legalPersonName", text(R.id.usr_apply_legal_name));
            params.put("legalPersonCardNum", text(R.id.usr_apply_legal_idcard));
            params.put("enterprisePrincipal", text(R.id.usr_apply_principal));
            params.put("enterprisePrincipalMobile", text(R.id.usr_apply_principal_mobile));
            params.put("businessLicense", businessLicense);
            new UserApi().companyAddOrUpdAuthention(params, new ApiCallback(new ApplyAddCallback(this, step)));
        }
    }

    void onPermissionsGranted() {
        PhotoPickerHelper.getInstance().openPicker(this, 1, false);
    }

    void onPermissionsDenied() {
        ToastHelper.showToast("需要相机和存储权限才能上传营业执照");
    }

    void onPermissionsNeverAskAgain() {
        DialogUtils.showPermissionDialog(getSupportFragmentManager(), this,
                "您的拍照和读写相册权限已设置拒绝，请前往设置开启，以体验更多精彩！");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ApplyAddPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** The picked licence picture is uploaded; its URL goes with the application. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 188 || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<LocalMedia> picked = PictureSelector.obtainMultipleResult(data);
        if (picked.isEmpty()) {
            return;
        }
        LocalMedia media = picked.get(0);
        String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
        new FileUploader().uploadFile(new File(path), new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    businessLicense = new JSONObject(response).getString("data");
                    ImageLoader2.getInstance().loadImage(ActivityApplyAdd.this, businessLicense, licenseView);
                } catch (Exception e) {
                    onError("");
                }
            }

            @Override
            public void onError(String message) {
                ToastHelper.showToast("营业执照上传失败");
            }
        }));
    }
}
