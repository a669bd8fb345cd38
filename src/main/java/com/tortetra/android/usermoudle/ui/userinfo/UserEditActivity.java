/*
 * Shows the signed-in user's profile from UserLocalStore and lets the user change each row.
 * Nickname, name, email, profession and ID number open UserEditItemActivity with an edit type and
 * the current value. Gender and birthdate use wheel pickers that are built once and cached. The
 * avatar goes through a permission check, a photo picker and a two-step upload. Each change this
 * class sends with UserApi.completeUserInfo is written back into UserLocalStore on success.
 * refreshUserInfo reads that store in initView and again in every onResume, so edits saved by
 * other screens show up on return.
 */
package com.tortetra.android.usermoudle.ui.userinfo;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.PermissionUtils;
import com.welvilio.sdk.agent.d.a.n;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.base.BasePermissionStatementActivity;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.permission.PermissionRequestBean;
import com.tortetra.android.common.permission.PermissionRequestItemBeam;
import com.tortetra.android.common.upload.FileUploader;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.DateUtils;
import com.tortetra.android.common.utils.DialogUtils;
import com.tortetra.android.common.utils.image.PhotoPickerHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.UserLocalStore;
import com.tortetra.android.usermoudle.api.UserApi;
import com.tortetra.android.usermoudle.ui.useridcs.UserIdChooseActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 个人信息编辑
 */
public class UserEditActivity extends BaseActivity implements View.OnClickListener {

    private View avatarLayout;
    private ImageView avatar;

    private View nicknameLayout;
    private TextView nickname;

    private View nameLayout;
    private TextView name;

    private View idCardLayout;
    private TextView idCard;

    private View genderLayout;
    private TextView gender;

    private View identityLayout;
    private TextView identity;

    private View birthdayLayout;
    private TextView birthday;

    private View emailLayout;
    private TextView email;

    private View professionLayout;
    private TextView profession;

    /**
     * Built lazily on the first open and reused afterwards, so their listeners and styling are set
     * up only once.
     */
    private TimePickerView datePicker;
    private OptionsPickerView genderPicker;
    /**
     * The index in this list is the picker's options1 value: 0 is sent as "M" and 1 as "F" in
     * showGenderPicker.
     */
    private List<String> genderOptions = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo_edit;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("个人信息");

        avatarLayout = findViewById(R.id.usr_edit_avatar_lo);
        avatar = findViewById(R.id.usr_edit_avatar);

        nicknameLayout = findViewById(R.id.usr_edit_nickname_lo);
        nickname = findViewById(R.id.usr_edit_nickname);

        nameLayout = findViewById(R.id.usr_edit_name_lo);
        name = findViewById(R.id.usr_edit_name);

        idCardLayout = findViewById(R.id.usr_edit_idcard_lo);
        idCard = findViewById(R.id.usr_edit_idcard);

        genderLayout = findViewById(R.id.usr_edit_gender_lo);
        gender = findViewById(R.id.usr_edit_gender);

        identityLayout = findViewById(R.id.usr_edit_identity_lo);
        identity = findViewById(R.id.usr_edit_identity);

        birthdayLayout = findViewById(R.id.usr_edit_birthday_lo);
        birthday = findViewById(R.id.usr_edit_birthday);

        emailLayout = findViewById(R.id.usr_edit_email_lo);
        email = findViewById(R.id.usr_edit_email);

        professionLayout = findViewById(R.id.usr_edit_profession_lo);
        profession = findViewById(R.id.usr_edit_profession);

        // The avatar image itself takes the click, not avatarLayout, so tapping the rest of the
        // avatar row does nothing.
        avatar.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        idCardLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        identityLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        professionLayout.setOnClickListener(this);

        // The order matters: showGenderPicker maps index 0 to "M" and index 1 to "F".
        genderOptions.add("男");
        genderOptions.add("女");

        refreshUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the photo picker's answer is taken; any other result, a cancel or a
        // null intent is ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
            // Only the first picked item is used, even if several come back; an empty list uploads
            // nothing.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(0);
                String path;
                // A compressed copy is preferred when the picker made one; otherwise the original
                // path is uploaded.
                if (media.isCompressed()) {
                    path = media.getCompressPath();
                } else {
                    path = media.getPath();
                }
                uploadAvatar(path);
            }
        }
    }

    @Override
    public void onClick(View v) {
        n.h(v, UserEditActivity.class);
        // Read fresh on every click, so the branches below see values saved by earlier edits.
        UserInfo userInfo = UserLocalStore.getInstance().getUserInfo();
        int id = v.getId();
        if (id == R.id.usr_edit_avatar) {
            // Returns false when camera or storage access is missing, after starting the
            // explanation screen, so the tap stops here and must be repeated once access is
            // granted.
            if (!checkAndRequestPermissions()) {
                n.g();
                return;
            }
            // With both permissions already held, the flow continues through UserEditPermissions,
            // whose results come back through onRequestPermissionsResult.
            UserEditPermissions.requestPermissions(this);
        } else if (id == R.id.usr_edit_nickname_lo) {
            // Edit types 1 to 5 match UserEditItemActivity's list: nickname, name, email,
            // profession, ID number. An empty current value is passed as "" so the editor shows
            // its hint instead of text.
            startActivity(UserEditItemActivity.newIntent(this, 1, !TextUtils.isEmpty(userInfo.getUser().getNickname()) ? userInfo.getUser().getNickname() : ""));
        } else if (id == R.id.usr_edit_name_lo) {
            // After real-name verification (isVerified == 1) the name is locked, and only a toast
            // is shown.
            if (userInfo.getBayUser().getIsVerified() == 1) {
                ToastHelper.showToast("已实名认证");
                n.g();
                return;
            }
            startActivity(UserEditItemActivity.newIntent(this, 2, !TextUtils.isEmpty(userInfo.getUser().getName()) ? userInfo.getUser().getName() : ""));
        } else if (id == R.id.usr_edit_gender_lo) {
            showGenderPicker();
        } else if (id == R.id.usr_edit_identity_lo) {
            Intent intent = new Intent(this, UserIdChooseActivity.class);
            intent.putExtra("only_id", true);
            startActivity(intent);
        } else if (id == R.id.usr_edit_birthday_lo) {
            showBirthdatePicker();
        } else if (id == R.id.usr_edit_email_lo) {
            startActivity(UserEditItemActivity.newIntent(this, 3, !TextUtils.isEmpty(userInfo.getUser().getEmail()) ? userInfo.getUser().getEmail() : ""));
        } else if (id == R.id.usr_edit_profession_lo) {
            startActivity(UserEditItemActivity.newIntent(this, 4, !TextUtils.isEmpty(userInfo.getBayUser().getProfession()) ? userInfo.getBayUser().getProfession() : ""));
        } else if (id == R.id.usr_edit_idcard_lo && userInfo != null && userInfo.getBayUser() != null) {
            // The ID number can be entered only once the user is verified and no number is stored
            // yet. A verified user who already has a number gets no reaction. isVerified values
            // other than 0 and 1 also do nothing.
            if (userInfo.getBayUser().getIsVerified() == 1 &&
                TextUtils.isEmpty(userInfo.getBayUser().getIdCardNum())) {
                startActivity(UserEditItemActivity.newIntent(this, 5, ""));
            } else if (userInfo.getBayUser().getIsVerified() == 0) {
                ToastHelper.showToast("请先完成实名认证");
            }
        }
        n.g();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to UserEditPermissions, which continues the avatar permission
        // flow started in onClick.
        UserEditPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 刷新当前个人信息
     */
    private void refreshUserInfo() {
        // Called from initView and every onResume. It rebuilds every label from the stored
        // profile, so a label can never keep a stale value after another screen saves.
        UserInfo userInfo = UserLocalStore.getInstance().getUserInfo();
        // Gender is stored as "M"/"F" (see updateBirthdateOrGender); lower-casing lets either case
        // match. A null gender is treated as unknown.
        String userSex = userInfo.getUser().getGender() == null ? "" : userInfo.getUser().getGender().toLowerCase();

        String photoUrl = userInfo.getUser().getPhoto();
        // An empty photo URL leaves the avatar view unchanged.
        if (!TextUtils.isEmpty(photoUrl)) {
            ImageLoader2.getInstance().loadImage(this, photoUrl, avatar);
        }
        if (userSex.equals("m")) {
            gender.setText("男");
        } else if (userSex.equals("f")) {
            gender.setText("女");
        } else {
            // Any gender other than m/f, including the empty string used for null, shows as
            // unknown.
            gender.setText("未知");
        }
        // Each empty text field shows the "去设置" prompt instead of a blank.
        if (TextUtils.isEmpty(userInfo.getUser().getName())) {
            name.setText("去设置");
        } else {
            name.setText(userInfo.getUser().getName());
        }
        // The ID row depends on verification: unverified users see a prompt to verify, and
        // verified users see either the set-up prompt or a masked number.
        if (userInfo.getBayUser().getIsVerified() == 1) {
            if (TextUtils.isEmpty(userInfo.getBayUser().getIdCardNum())) {
                idCard.setText("去设置");
            } else {
                Editable content =
                    new SpannableStringBuilder(userInfo.getBayUser().getIdCardNum());
                // Keeps the first three characters and the last one, and swaps everything between
                // them for 14 asterisks. For an 18-character number, characters 3 to 16 are
                // replaced, so the masked text is still 3 + 14 + 1 = 18 characters long.
                idCard.setText(content.replace(3, content.length() - 1, "**************"));
            }
        } else {
            idCard.setText("请完成实名认证");
        }
        if (TextUtils.isEmpty(userInfo.getUser().getNickname())) {
            nickname.setText("去设置");
        } else {
            nickname.setText(userInfo.getUser().getNickname());
        }
        // Identity types 1 to 5 get a name; anything else shows the set-up prompt.
        identity.setText(getIdentityTypeName(userInfo.getBayUser().getIdentityType()));
        if (TextUtils.isEmpty(userInfo.getUser().getBirthdate())) {
            birthday.setText("去设置");
        } else {
            birthday.setText(userInfo.getUser().getBirthdate());
        }
        if (TextUtils.isEmpty(userInfo.getUser().getEmail())) {
            email.setText("去设置");
        } else {
            email.setText(userInfo.getUser().getEmail());
        }
        if (TextUtils.isEmpty(userInfo.getBayUser().getProfession())) {
            profession.setText("去设置");
        } else {
            profession.setText(userInfo.getBayUser().getProfession());
        }

    }

    /**
     * 请求读写相册和拍摄权限
     */

    private boolean checkAndRequestPermissions() {
        // Both permission groups must be granted for this to return true; one missing group is
        // enough to start the explanation flow.
        if (!PermissionUtils.isGranted("CAMERA", "STORAGE")) {
            List<PermissionRequestItemBeam> mRequestBeans = new ArrayList<>();
            mRequestBeans.add(new PermissionRequestItemBeam("CAMERA",
                    "申请相机权限\n需要您授权相机使用权限，用于拍照、录制视频、扫一扫及实名认证校验等场景"));

            mRequestBeans.add(new PermissionRequestItemBeam("STORAGE",
                    "申请存储权限\n需要您授权媒体和文件权限，用于在上传、下载、搜索、识别图片和视频等场景中读取和写入相册和文件内容。"));

            PermissionRequestBean mPer = new PermissionRequestBean(mRequestBeans);
            // Starts the explanation screen with request code 1. The request list follows as a
            // sticky event.
            BasePermissionStatementActivity.Companion.start(this, 1);
            // Posted as sticky so EventBus keeps it for a subscriber that registers later, such as
            // the screen just started, even though start() ran first.
            EventBus.getDefault().postSticky(mPer);
            return false;
        } else {
            return true;
        }

    }

    /**
     * 打开拍照/相册选择
     */
    public void showPhotoPicker() {
        // Opens the crop-enabled picker. onActivityResult accepts only results for
        // PictureConfig.CHOOSE_REQUEST.
        PhotoPickerHelper.getInstance().openCropPicker(this, true);
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(String path) {
        // A null or empty path stops here with a toast, and no request is made.
        if (TextUtils.isEmpty(path)) {
            ToastHelper.showToast("未选择头像");
            return;
        }
        FileUploader fileUploader = new FileUploader();
        // Step one uploads the file. Step two, below, saves the returned URL as the profile photo.
        // The local profile and avatar view change only after both steps succeed.
        fileUploader.uploadFile(new File(path), new ApiCallback(
                new RequestCallback() {
                    @Override
                    public void onError(String message) {
                        ToastHelper.showToast("头像修改失败");
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The upload response must be JSON whose "data" field is the image
                            // URL. A missing key throws, and the catch below reports it as a
                            // failure.
                            String url = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(url)) {
                                UserApi userApi = new UserApi();
                                // Every argument except the photo URL is null or -1, so only the
                                // photo is submitted. updateBirthdateOrGender and
                                // UserEditItemActivity use the same call for their own fields.
                                userApi.completeUserInfo(null, null, null, null, null, url, -1, null,
                                        new ApiCallback(
                                                new RequestCallback() {
                                                    @Override
                                                    public void onError(String message) {
                                                        ToastHelper.showToast("头像修改失败");
                                                    }

                                                    @Override
                                                    public void onSuccess(String response) {
                                                        // Fetches the stored profile again inside the
                                                        // callback, so only the photo changes and values
                                                        // saved meanwhile are kept.
                                                        UserInfo userInfo =
                                                            UserLocalStore.getInstance().getUserInfo();
                                                        userInfo.getUser().setPhoto(url);
                                                        UserLocalStore.getInstance().setUserInfo(userInfo);
                                                        ImageLoader2.getInstance().loadImage(UserEditActivity.this, url, avatar);
                                                        ToastHelper.showToast("头像修改成功");
                                                    }
                                                }
                                        )
                                );
                            } else {
                                // An empty URL, a JSON error or a failed second request all end in
                                // the same failure toast.
                                onError("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError("");
                        }

                    }
                }
        ));
    }

    /**
     * Values 1 to 5 each map to a name. Any other value, such as 0, falls through to the set-up
     * prompt, which refreshUserInfo also uses for empty fields.
     */
    private String getIdentityTypeName(int identityType) {
        if (identityType == 1) {
            return "游客";
        }
        if (identityType == 2) {
            return "居民";
        }
        if (identityType == 3) {
            return "学校师生";
        }
        if (identityType == 4) {
            return "科技城管理局人员";
        }
        if (identityType == 5) {
            return "入园企业员工";
        }
        return "去设置";
    }

    /**
     * 展示日期选择器
     */
    private void showBirthdatePicker() {
        UserInfo userInfo = UserLocalStore.getInstance().getUserInfo();
        String birthdayText = userInfo.getUser().getBirthdate();
        // Defaults to today. If the stored birthdate is empty or fails to parse, the picker still
        // opens on the current date.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date());
        if (!TextUtils.isEmpty(birthdayText)) {
            try {
                selectedDate.setTime(DateUtils.parseDate(birthdayText));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        //起始时间
        Calendar startDate = Calendar.getInstance();
        // Month is zero-based, so 0 is January. The earliest selectable date is 1 January 1901.
        startDate.set(1901, 0, 1);
        //结束时间
        Calendar endDate = Calendar.getInstance();
        // The latest selectable date is the moment this method runs, so future birthdates cannot
        // be chosen.
        if (datePicker == null) {
            //时间选择器
            TimePickerBuilder pvTime = new TimePickerBuilder(this,
                    new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Formats to the same yyyy-MM-dd text that the birthday label shows,
                            // so the equality check below can compare the two directly.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String time = sdf.format(date);
                            // Picking the date already on the label sends no request.
                            if (time.contentEquals(birthday.getText())) {
                                return;
                            }
                            updateBirthdateOrGender(time, null);
                        }
                    }
            );
            pvTime.setType(new boolean[]{true, true, true, true, true, true});
            pvTime.isDialog(true);
            pvTime.addOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    n.h(v, UserEditActivity.class);
                    n.g();
                }
            });
            pvTime.setSubmitColor(Color.parseColor("#6A727A"));
            pvTime.setCancelColor(Color.parseColor("#6A727A"));
            // Leaves only the year, month and day columns; the hour, minute and second columns are
            // off.
            pvTime.setType(new boolean[]{true, true, true, false, false, false});
            // The selected date is set here for the first build and again on every show, so a
            // cached picker starts on the latest stored birthdate.
            pvTime.setDate(selectedDate);
            pvTime.setItemVisibleCount(7);
            pvTime.setLineSpacingMultiplier(2f);
            pvTime.setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
            pvTime.isCenterLabel(true);
            // Limits scrolling to the range from 1 January 1901 to now.
            pvTime.setRangDate(startDate, endDate);
            pvTime.setOutSideCancelable(true);
            pvTime.isDialog(false);
            datePicker = pvTime.build();
        }
        datePicker.setDate(selectedDate);
        datePicker.show();
    }

    private void showGenderPicker() {
        // The initial selection is worked out only at build time. While the label reads "男" the
        // picker starts at index 0; any other label, including "未知", starts at index 1.
        if (genderPicker == null) {
            genderPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View view) {
                    // If the chosen option's text equals the current label, for example picking
                    // "女" while "女" is shown, no request is sent.
                    if (genderOptions.get(options1).contentEquals(gender.getText())) {
                        return;
                    }
                    // This local variable hides the gender TextView field. Index 0 becomes "M" and
                    // index 1 becomes "F", the values refreshUserInfo reads back.
                    String gender = options1 == 0 ? "M" : "F";
                    updateBirthdateOrGender(null, gender);
                }
            }).setSubmitText("确定").setCancelText("取消").setTitleText("").setSubCalSize(18).setTitleSize(20).setTitleColor(Color.BLACK).setSubmitColor(Color.parseColor("#6A727A"))
                    .setCancelColor(Color.parseColor("#6A727A")).setTitleBgColor(Color.WHITE).setContentTextSize(18).setLineSpacingMultiplier(2f).isAlphaGradient(true).isCenterLabel(false)
                    .setCyclic(false, false, false).setSelectOptions(gender.getText().equals("男") ? 0 : 1).setItemVisibleCount(7)
                    .setOutSideCancelable(true).setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .isDialog(true).build();
            // Only the first column is filled; options2 and options3 are unused.
            genderPicker.setPicker(genderOptions);
        }
        genderPicker.show();
    }

    /**
     * Exactly one argument is non-null per call: the field being changed. The null one is passed
     * as null to the server and skipped when saving locally.
     */
    private void updateBirthdateOrGender(String birthDate, String gender) {

        UserApi userApi = new UserApi();
        userApi.completeUserInfo(null, null, gender, null, null, null, -1, birthDate,
                new ApiCallback(
                        new RequestCallback() {
                            @Override
                            public void onError(String message) {
                                ToastHelper.showToast("修改失败");
                            }

                            @Override
                            public void onSuccess(String response) {
                                UserInfo userInfo = UserLocalStore.getInstance().getUserInfo();
                                // Only non-empty values are written, so the field that was not
                                // part of this call keeps its stored value.
                                if (!TextUtils.isEmpty(birthDate)) {
                                    userInfo.getUser().setBirthdate(birthDate);
                                    birthday.setText(birthDate);
                                }
                                if (!TextUtils.isEmpty(gender)) {
                                    userInfo.getUser().setGender(gender);
                                    String genderString = gender.toLowerCase().equals("m") ? "男" : "女";
                                    // The gender parameter hides the field, so the TextView is
                                    // reached through UserEditActivity.this. For example, "F"
                                    // lower-cases to "f" and shows "女".
                                    UserEditActivity.this.gender.setText(genderString);
                                }
                                // Saves after both optional updates, so one store write covers
                                // either change.
                                UserLocalStore.getInstance().setUserInfo(userInfo);
                                ToastHelper.showToast("修改成功");
                            }
                        }
                )
        );
    }

    public void showPermissionDeniedDialog() {
        DialogUtils.showPermissionDialog(getSupportFragmentManager(), this,
                "您的拍照和读写相册权限已设置拒绝，请前往设置开启，以体验更多精彩！");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes back, so values saved by UserEditItemActivity or
        // UserIdChooseActivity are shown.
        refreshUserInfo();
    }

    /**
     * 权限被拒绝时不做处理
     */
    public void onPhotoPermissionDenied() {}

}
