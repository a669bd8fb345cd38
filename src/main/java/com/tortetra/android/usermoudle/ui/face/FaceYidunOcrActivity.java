/*
 * Scans an identity card with the OCR scanner bound to scanView, then uploads the cropped image
 * for the current user. On success it opens the liveness screen with the recognized name and card
 * number, forwarding that screen's result to this screen's caller. initView sets up the scanner,
 * shows the permission explanation and asks FacePermissionHelper to check permissions, and
 * restartScan starts scanning 500 ms later. Scan errors, timeouts and upload failures all close
 * the screen.
 */
package com.tortetra.android.usermoudle.ui.face;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.base.MessageBean;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.PermissionDialogUtils;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.widgets.loading.LoadingDialogManager;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.UserSessionHolder;
import com.tortetra.android.usermoudle.api.CertificationApi;
import com.tortetra.android.usermoudle.bean.OCRInfoBean;
import com.netease.nis.ocr.OcrCropListener;
import com.netease.nis.ocr.OcrScanView;
import com.netease.nis.ocr.OcrScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceYidunOcrActivity extends BaseActivity implements View.OnClickListener, OcrCropListener {
    private OcrScanView scanView;
    protected String logTag = "FaceYidunOcrActivity";
    String userId = "";


    /**
     * Dismisses the permission dialog, sets scan type 1 and posts the start through scanView with
     * a 500 ms delay.
     */
    public void restartScan(String message) {
        PermissionDialogUtils.dismiss();
        OcrScanner.getInstance().setScanType(1);
        scanView.postDelayed(startScanRunnable, 500L);
    }


    /**
     * Kept as a field, so the same Runnable is posted on every restart.
     */
    Runnable startScanRunnable = new Runnable() {

        @Override
        public void run() {
            OcrScanner.getInstance().start();
        }
    };

    void showPermissionRationale() {
        List<MessageBean> msgList = new ArrayList<>();
        msgList.add(new MessageBean("申请相机权限", "需要您授权相机使用权限，用于拍照、录制视频、扫一扫及实名认证校验等场景"));
        msgList.add(new MessageBean("申请存储权限", "需要您授权媒体和文件权限，用于在上传、下载、搜索、识别图片和视频等场景中读取和写入相册和文件内容。"));
        PermissionDialogUtils.show(getSupportFragmentManager(), msgList);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_yidun_ocr;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("身份证采集");
        scanView = findViewById(R.id.ocr_view);
        scanView.setMaskColor("#00000000");
        // The scanner is a singleton. init ties it to this activity and view, and setCropListener
        // routes onSuccess, onError and onOverTime here.
        OcrScanner.getInstance().init(this, scanView, "YOUR_OCR_BUSINESS_ID");
        OcrScanner.getInstance().setCropListener(this);
        showPermissionRationale();
        FacePermissionHelper.checkPermissions(FaceYidunOcrActivity.this, "");
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop and then destroy shut down the shared scanner when this screen goes away.
        OcrScanner.getInstance().stop();
        OcrScanner.getInstance().destroy();
    }

    /**
     * 识别失败回调
     *
     * @param code    错误编号
     * @param message 错误信息
     */
    @Override
    public void onError(int code, String message) {
        Log.d(logTag, "onSuccess: " + message);
        finish();
    }

    @Override
    public void onOverTime() {//超时时设置finish()，返回页面到原来页面
        Log.d(logTag, "onSuccess: 检测超时");
        finish();
        ToastHelper.showToast("检测超时");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission outcome is passed to FacePermissionHelper together with this activity.
        FacePermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }


    /**
     * 将裁剪后的图像路径返回给用户进行处理
     *
     * @param path 裁剪后图像文件路径
     */
    @Override
    public void onSuccess(String path) {
        Log.d(logTag, "onSuccess: " + path);
        LoadingDialogManager.getInstance().dismissLoading();
        // Requires a logged-in session, since getUserInfo().getUser() is dereferenced directly.
        userId = UserSessionHolder.getInstance().getUserInfo().getUser().getId();
        File file = new File(path);
        new CertificationApi().uploadOcr(userId, file, null, new CallbackAdapter(new ResultCallback() {
            @Override
            public void onSuccess(String obj) {
                Log.d(logTag, "onSuccess: " + obj);
                // FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result target to the liveness
                // screen, so its setResult reaches the original caller even though this screen
                // finishes first.
                finish();
                OCRInfoBean ocrInfoBean = JsonUtils.fromJson(obj, OCRInfoBean.class);
                Intent intent = new Intent(mContext, FaceYidunMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                intent.putExtra("name", ocrInfoBean.getOcrName());
                intent.putExtra("idcard", ocrInfoBean.getOcrCardNo());
                intent.putExtra("portraitPhoto", "");
                mContext.startActivity(intent);
            }

            @Override
            public void onFailure(String errMsg) {
                Log.d(logTag, "onFailure: " + errMsg);
                // The server message is shown and the screen closes, so the user starts the scan
                // over.
                ToastHelper.showToast(errMsg);
                finish();
            }
        }));
    }
}
