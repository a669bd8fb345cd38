/*
 * Lets a verified user replace their certified face photo. After the screen starts, loadCertInfo
 * fetches the current certification record, and showCertStatus builds the screen from that
 * record's verify status. Tapping the photo area runs the half-year check and the permission
 * steps, then opens the picker. The picked image comes back through onActivityResult and goes to
 * comparePhoto, which sends it with the certified image to the face-compare service.
 * handleMatchResult then decides whether the submit button is enabled. submitPhoto uploads the
 * photo and reloads the record, so the screen rebuilds from the server's new status.
 */
package com.tortetra.android.usermoudle.ui.updatephoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.base.MessageBean;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.DateDiffUtils;
import com.tortetra.android.common.utils.DateUtils;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.NumberFormatUtils;
import com.tortetra.android.common.utils.DialogUtils;
import com.tortetra.android.common.utils.PermissionDialogUtils;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.picker.ImagePicker;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.widgets.ConfirmDialog;
import com.tortetra.android.common.widgets.loading.LoadingDialogManager;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.UserSessionHolder;
import com.tortetra.android.usermoudle.api.CertificationApi;
import com.tortetra.android.usermoudle.bean.FicaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks itself, so onClick tells the delete, submit and photo views apart by their view
 * ids.
 */
public class UpdatePhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last record parsed by loadCertInfo. It stays null until the first success, and onClick
     * ignores photo taps while it is null.
     */
    FicaBean certInfo;

    //当前匹配度
    double matchScore;

    //匹配状态
    private int matchedState;

    //用户ID
    private String userId;

    //认证照片
    private ImageView certifiedImage;
    //用户需要核实的照片
    private ImageView photoImage;

    //删除当前照片
    private ImageView deleteButton;

    //审核或匹配度
    private TextView statusText;
    /**
     * Hidden until a compare succeeds, then shows the score as a percentage.
     */
    private TextView scoreText;
    //提交照片
    private TextView submitButton;

    /**
     * Shown only while the record's verify status is "1".
     */
    private ImageView verifyIcon;

    //待上传的照片file
    File photoFile;

    /**
     * Created in initView. loadCertInfo, comparePhoto and submitPhoto all use it.
     */
    CertificationApi certificationApi;

    /**
     * Used only by onClick, to count days since the last certification date for the half-year
     * rule.
     */
    DateDiffUtils dateUtils = new DateDiffUtils();

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_update_photo;
    }

    @Override
    protected void initData() {
        super.initData();
        loadCertInfo();
        UserInfo userInfo = AppContext.getInstance().getUserModule().getUserInfo();
        if (userInfo != null) {
            // The id is sent with each compare request.
            userId = userInfo.getUser().getId();
        } else {
            // With no user info, an empty id is sent to compareFace instead of null.
            userId = "";
        }
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("补录实名信息");

        certifiedImage = findViewById(R.id.home_update_certified);
        photoImage = findViewById(R.id.home_update_photo);
        deleteButton = findViewById(R.id.home_photo_del);
        verifyIcon = findViewById(R.id.home_update_photo_verify);
        statusText = findViewById(R.id.home_update_photo_text);
        scoreText = findViewById(R.id.home_update_photo_score);
        submitButton = findViewById(R.id.home_update_photo_btn);

        deleteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        photoImage.setOnClickListener(this);

        certificationApi = new CertificationApi();
    }

    /**
     * Shows an explanation dialog listing the camera and storage permissions before the permission
     * check runs. dismissPermissionDialog, showPermissionDenied or openPhotoPicker closes it
     * again.
     */
    void requestPermissions() {
        List<MessageBean> permissionList = new ArrayList<>();
        permissionList.add(new MessageBean("申请相机权限", "需要您授权相机使用权限，用于拍照、录制视频、扫一扫及实名认证校验等场景"));
        permissionList.add(new MessageBean("申请存储权限", "需要您授权媒体和文件权限，用于在上传、下载、搜索、识别图片和视频等场景中读取和写入相册和文件内容。"));
        PermissionDialogUtils.show(getSupportFragmentManager(), permissionList);
    }

    /**
     * Public, so it can be called from outside this class to close the explanation dialog.
     */
    public void dismissPermissionDialog() {
        PermissionDialogUtils.dismiss();
    }

    /**
     * 权限申请失败执行
     */
    public void showPermissionDenied() {
        // Closes the explanation dialog first, so it does not stay under the dialog that points
        // the user to the settings.
        PermissionDialogUtils.dismiss();
        DialogUtils.showPermissionDialog(getSupportFragmentManager(), this, "您的拍照和读写相册权限已设置拒绝，请前往设置开启，以体验更多精彩！");
    }




    /**
     * 请求认证信息
     */
    public void loadCertInfo() {
        // The loading dialog is closed on both the error and the success path of the callback.
        LoadingDialogManager.getInstance().showLoading();
        certificationApi.getCertInfo(new CallbackAdapter(new ResultCallback() {
            @Override
            public void onError(String msg) {
                ToastHelper.showToast(msg);
                LoadingDialogManager.getInstance().dismissLoading();
                // Without a certification record the screen has nothing to show, so it closes on
                // any load error.
                finish();
            }

            @Override
            public void onSuccess(String msg) {
                LoadingDialogManager.getInstance().dismissLoading();
                // If parsing yields null, certInfo keeps its previous value and the screen is not
                // refreshed.
                FicaBean ficaBean = JsonUtils.fromJson(msg, FicaBean.class);
                if (ficaBean != null) {
                    certInfo = ficaBean;
                    showCertStatus();
                }
            }
        }));

    }


    /**
     * 匹配当前照片
     */
    private void comparePhoto(String path) {
        // The loading dialog shown by openPhotoPicker is still open here, so every early exit must
        // close it.
        if (TextUtils.isEmpty(path)) {
            ToastHelper.showToast("照片读取失败");
            LoadingDialogManager.getInstance().dismissLoading();
            return;
        }

        // photoFile is set before the compare starts. Any failure path calls resetPhoto, which
        // sets it back to null, so submitPhoto can only send a photo that was compared.
        photoFile = new File(path);
        Bitmap bm = BitmapFactory.decodeFile(path);
        photoImage.setImageBitmap(bm);
        // The compare is made against the stored certified image, not against the new image from
        // an earlier upload.
        certificationApi.compareFace(
                certInfo.getCertifiedImg(),
                photoFile,
                userId,
                new CallbackAdapter(new ResultCallback() {
                    @Override
                    public void onError(String msg) {
                        ToastHelper.showToast(msg);
                        LoadingDialogManager.getInstance().dismissLoading();
                        resetPhoto();
                    }

                    @Override
                    public void onSuccess(String msg) {
                        try {

                            LoadingDialogManager.getInstance().dismissLoading();

                            // The score and match flag are read from the nested data object. A
                            // missing key throws JSONException, which resets the photo.
                            JSONObject jsonObject = new JSONObject(msg).getJSONObject("data");

                            // The raw score is scaled to a percentage, passed through
                            // NumberFormatUtils.format, and parsed back, so a raw 0.9 becomes 90
                            // before formatting.
                            matchScore = Double.parseDouble(NumberFormatUtils.format((jsonObject.getDouble("score") * 100)));

                            // A value of 1 means the service judged both images to be the same
                            // person. handleMatchResult checks it before the score.
                            matchedState = jsonObject.getInt("matched");

                            scoreText.setVisibility(View.VISIBLE);
                            scoreText.setText("匹配度：" + matchScore + "%");
                            // A false result means the match passed outright, so submit and delete
                            // are enabled here. A true result means handleMatchResult already
                            // reset the photo or handed the choice to a dialog.
                            if (!handleMatchResult()) {
                                submitButton.setEnabled(true);
                                submitButton.setBackgroundResource(R.drawable.cmn_shape_pricolor_roundcorner);
                                deleteButton.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // The loading dialog was already closed before parsing, so this path
                            // only has to tell the user and reset the photo.
                            e.printStackTrace();
                            ToastHelper.showToast("数据异常请更换照片或稍后再试");
                            resetPhoto();
                        }
                    }
                }));
    }

    //处理匹配结果
    private boolean handleMatchResult() {

        // Any matched value other than 1 rejects the photo, whatever the score is.
        if (matchedState != 1) {
            ToastHelper.showToast("对比结果不是同一人,请更换照片");
            resetPhoto();
            return true;

        } else if (matchScore <= 80.00) {
            // Reached for a same-person result with a score of 80 or lower. For example, 80.0
            // opens this dialog, while 80.01 makes handleMatchResult return false and enables
            // submit directly.
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onCancel(View v, ConfirmDialog confirmDialog) {
                    if (confirmDialog != null) {
                        confirmDialog.dismissAllowingStateLoss();
                    }
                    resetPhoto();
                }

                @Override
                public void onConfirm(View v, ConfirmDialog confirmDialog) {
                    if (confirmDialog != null) {
                        confirmDialog.dismissAllowingStateLoss();
                    }
                    // Confirming keeps the low-scoring photo and enables the same controls that a
                    // passing match enables.
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.cmn_shape_pricolor_roundcorner);
                    deleteButton.setVisibility(View.VISIBLE);
                }
            });
            confirmDialog.setOutsideCancelable(false);
            confirmDialog.setContent("", "当前照片与历史认证照片匹配率过低，是否重新上传认证照片进行更新", "取消", "确认");
            confirmDialog.show(getSupportFragmentManager());
            return true;
        }
        // Only a matched state of 1 with a score above 80 gets here.
        return false;
    }

    //显示当前审核信息
    public void showCertStatus() {

        // This check reads the verified flag from UserSessionHolder, not from certInfo. Any flag
        // other than 1 sends the user to real-name verification or closes the screen, and the
        // status branches below are skipped.
        if (UserSessionHolder.getInstance().getUserInfo().getBayUser().getIsVerified() != 1) {
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onCancel(View v, ConfirmDialog confirmDialog) {
                    if (confirmDialog != null) {
                        confirmDialog.dismissAllowingStateLoss();
                    }
                    finish();
                }

                @Override
                public void onConfirm(View v, ConfirmDialog confirmDialog) {
                    if (confirmDialog != null) {
                        confirmDialog.dismissAllowingStateLoss();
                    }
                    AppContext.getInstance().getUserModule().openAccount(mContext, 5, false);
                    finish();
                }
            });
            confirmDialog.setOutsideCancelable(false);
            confirmDialog.setContent("温情提示", "暂未获取到您的身份信息，请重新进行实名认证", "取消", "实名认证");
            confirmDialog.show(getSupportFragmentManager());

        } else {
            // From here the submit button starts disabled. Only a passing or confirmed compare
            // enables it.
            certifiedImage.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().loadImage(this, certInfo.getCertifiedImg(), certifiedImage);
            submitButton.setText("更新");
            // The disabled state and the faded background always change together here and in
            // resetPhoto, so the button's look matches whether it can be pressed.
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.cmn_shape_pricolor_roundcorner_30trans);

            // Statuses "0" and "2" show an empty photo slot that is ready for a new pick.
            if (certInfo.getVerifyStatus().equals("0") || certInfo.getVerifyStatus().equals("2")) {
                statusText.setVisibility(View.GONE);
                scoreText.setVisibility(View.GONE);
                verifyIcon.setVisibility(View.GONE);
                resetPhoto();
            }

            // Status "1" shows the newly submitted image with the verify icon and no delete
            // button. onClick also ignores photo taps in this state.
            if (certInfo.getVerifyStatus().equals("1")) {
                ImageLoader2.getInstance().loadImage(this, certInfo.getNewCertifiedImg(), photoImage);
                verifyIcon.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                scoreText.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }

            // Status "3" shows the submitted image with the reject reason. Cancelling closes the
            // screen, and confirming clears the slot so a new photo can be picked.
            if (certInfo.getVerifyStatus().equals("3")) {
                ImageLoader2.getInstance().loadImage(this, certInfo.getNewCertifiedImg(), photoImage);
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel(View v, ConfirmDialog confirmDialog) {
                        if (confirmDialog != null) {
                            confirmDialog.dismissAllowingStateLoss();
                        }
                        finish();
                    }

                    @Override
                    public void onConfirm(View v, ConfirmDialog confirmDialog) {
                        if (confirmDialog != null) {
                            confirmDialog.dismissAllowingStateLoss();
                        }
                        // Hides the old status, score and icon so the next compare result starts
                        // from a clean view.
                        statusText.setVisibility(View.GONE);
                        scoreText.setVisibility(View.GONE);
                        verifyIcon.setVisibility(View.GONE);
                        resetPhoto();
                    }
                });
                confirmDialog.setOutsideCancelable(false);
                confirmDialog.setContent("审核原因", certInfo.getRejectMessage(), "取消", "重新提交");
                confirmDialog.show(getSupportFragmentManager());
            }
        }
    }

    //重新选取照片
    private void resetPhoto() {
        // Returns the photo slot to its empty state. Every failed or rejected compare, the delete
        // button and some of the status branches call this.
        deleteButton.setVisibility(View.GONE);
        photoImage.setImageResource(R.mipmap.home_update_photo_icon);
        // Clearing the file makes submitPhoto refuse to upload until a new photo has been
        // compared.
        photoFile = null;
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.cmn_shape_pricolor_roundcorner_30trans);
    }

    private void submitPhoto() {

        // Only the file is checked here. The match rules were applied when the button was enabled.
        if (photoFile != null) {
            LoadingDialogManager.getInstance().showLoading();
            certificationApi.uploadPhoto(
                    certInfo.getCertifiedImg(),
                    String.valueOf(matchScore),
                    photoFile,
                    new CallbackAdapter(new ResultCallback() {
                        @Override
                        public void onError(String msg) {
                            ToastHelper.showToast(msg);
                            LoadingDialogManager.getInstance().dismissLoading();
                        }

                        @Override
                        public void onSuccess(String msg) {
                            LoadingDialogManager.getInstance().dismissLoading();
                            // Reloading the record makes showCertStatus rebuild the screen from
                            // the server's new verify status.
                            loadCertInfo();
                        }
                    }));

        } else {
            ToastHelper.showToast("请添加图片");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker still closes the loading dialog that openPhotoPicker opened.
        if (resultCode != RESULT_OK) {
            LoadingDialogManager.getInstance().dismissLoading();
            return;
        }
        // Only the first item the picture selector returns is used.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (data != null) {
                List<LocalMedia> picList = PictureSelector.obtainMultipleResult(data);
                // An empty result list makes no compare call.
                if (picList.size() > 0) {
                    LocalMedia localMedia = picList.get(0);
                    // The compressed copy is preferred when the selector made one.
                    String path = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath();
                    comparePhoto(path);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are handed to PhotoPermissionHelper.
        PhotoPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void openPhotoPicker() {
        // Closes the explanation dialog opened by requestPermissions before the picker appears.
        PermissionDialogUtils.dismiss();
        LoadingDialogManager.getInstance().showLoading();
        // The loading dialog opened just above stays up until onActivityResult or comparePhoto
        // closes it.
        ImagePicker.getInstance().pick(this, false, 500, 500);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.home_photo_del) {
            resetPhoto();
        } else if (viewId == R.id.home_update_photo_btn) {
            submitPhoto();
        } else if (viewId == R.id.home_update_photo) {
            // Photo taps are ignored until a record is loaded, and while a submitted photo waits
            // under status "1".
            if (certInfo != null && !certInfo.getVerifyStatus().equals("1")) {
                // A missing or empty last-certification date always allows a pick. Otherwise at
                // least 180 days must have passed: a date 200 days back opens the picker, and one
                // 30 days back shows the half-year toast.
                if (certInfo.getLastCertificationDate() == null || Objects.equals(certInfo.getLastCertificationDate(), "") || dateUtils.daysBetween(DateUtils.parseDate(certInfo.getLastCertificationDate(), "yyyy-MM-dd"), new Date())>=180) {
                    requestPermissions();
                    // The explanation dialog is shown just before the permission check so the
                    // reasons are visible while permissions are requested.
                    PhotoPermissionHelper.openPhotoPickerWithPermissionCheck(this);
                }else{
                    ToastHelper.showToast("半年内仅可更新一次照片");
                }
            }
        }
    }
}
