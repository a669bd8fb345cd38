/*
 * Entry screen for identity verification. It offers camera or NFC real-name checks and employee,
 * enterprise and one further path, and each path calls the user module's openAccount with its own
 * mode number. updateVerifyState switches the title, the skip button and the progress graphics
 * according to the stored verified flag. The camera path first needs camera and storage
 * permissions; if they are missing, it opens a permission statement screen and posts a sticky
 * request bean. A prefixed String event on EventBus starts an updUser upload, and on success the
 * stored user is marked verified, the screen is redrawn and the cached image is deleted.
 */
package com.tortetra.android.usermoudle.ui.userverify;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.base.BasePermissionStatementActivity;
import com.tortetra.android.common.permission.PermissionRequestBean;
import com.tortetra.android.common.permission.PermissionRequestItemBeam;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.globalbeans.url.WebUrlBean;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.StringUtils;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.webview.WebViews;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.UserLocalStore;
import com.tortetra.android.usermoudle.api.UserApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

// 实名认证入口页
public class ActivityUsrVeriChoose extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in initView, and the throttled listeners below call onClick through it.
     */
    protected ActivityUsrVeriChoose activity;
    /**
     * The header's right text view, shown as the skip button only once the user is verified, and
     * its tap finishes the activity.
     */
    private TextView skipButton;
    private ImageView progressImage;

    @Override
    protected void initView() {
        super.initView();

        //共用顶部标题栏
        StatusBarHelper.setDarkMode(ActivityUsrVeriChoose.this,false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        activity = this;

        skipButton = findViewById(R.id.cmn_head_right_oper_tv);
        skipButton.setOnClickListener(this);
        progressImage = findViewById(R.id.usr_info_title);

        // These three go straight to onClick without throttling, while the three below are wrapped
        // in ThrottledClickListener.
        findViewById(R.id.vertical_ins).setOnClickListener(this);
        findViewById(R.id.usr_verify_employ_lo1).setOnClickListener(this);
        findViewById(R.id.usr_verify_enterprise_lo1).setOnClickListener(this);

        findViewById(R.id.usr_verify_realname_lo).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(@NotNull View v) {
                activity.onClick(v);
            }
        });
        findViewById(R.id.usr_verify_realname_nfc).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(@NotNull View v) {
                // ICE_CREAM_SANDWICH is API level 14, and devices below it get a toast instead of
                // the NFC path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    activity.onClick(v);
                } else {
                    ToastHelper.showToast("当前设备不支持NFC识别");
                }
            }
        });

        findViewById(R.id.usr_verify_special).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick( View v) {
                activity.onClick(v);
            }
        });

        // This must run after skipButton and progressImage are assigned, because it writes to
        // both.
        updateVerifyState();
        // The register call has no guard, so initView must run only once per instance, since
        // EventBus throws on a second registration.
        EventBus.getDefault().register(this);

        // 启动同步
        new UserApi().selUserAuth(UserLocalStore.getInstance().getUserInfo().getUser().getToken(), new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errInfo) {

            }

            @Override
            public void onSuccess(String response) {

            }
        }));
    }

    private void updateVerifyState() {
        // The value 1 selects the second-step layout, and any other value shows the first step and
        // leaves the skip button as the layout defines it.
        if(UserLocalStore.getInstance().getUserInfo().getBayUser().getIsVerified()==1) {
            skipButton.setVisibility(View.VISIBLE);
            setCommonTitle("企业/员工认证");
            skipButton.setText("跳过");
            skipButton.setTextColor(Color.parseColor("#5D90FA"));
            findViewById(R.id.progress_i).setVisibility(View.GONE);
            findViewById(R.id.progress_ii).setVisibility(View.VISIBLE);
            progressImage.setImageResource(R.mipmap.identity_process_ii);
        }else {
            setCommonTitle("实名认证");
            findViewById(R.id.progress_i).setVisibility(View.VISIBLE);
            findViewById(R.id.progress_ii).setVisibility(View.GONE);
            progressImage.setImageResource(R.mipmap.identity_process_i);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_veritype_choose;
    }

    @Override
    public void onClick(View v) {
        n.h(v, ActivityUsrVeriChoose.class);
        if (v.getId() == R.id.usr_verify_realname_lo) {
            // An already verified user gets a toast, and the path ends here after n.g.
            if(UserLocalStore.getInstance().getUserInfo().getBayUser().getIsVerified()==1) {
                ToastHelper.showToast("已完成实名认证");
                // n.g is called before each early return, so every path through onClick reaches
                // n.g exactly once.
                n.g();
                return;
            }
            // Both permission groups must be granted, otherwise the request screen is shown
            // instead.
            if (!PermissionUtils.isGranted("CAMERA", "STORAGE")) {
                List<PermissionRequestItemBeam> permissionRequestBeanList = new ArrayList<>();
                permissionRequestBeanList.add(new PermissionRequestItemBeam("CAMERA", "申请相机权限\n" +
                        "需要您授权相机使用权限，用于拍照、录制视频、扫一扫及实名认证校验等场景"));
                permissionRequestBeanList.add(new PermissionRequestItemBeam("STORAGE", "申请存储权限\n" +
                        "需要您授权媒体和文件权限，用于在上传、下载、搜索、识别图片和视频等场景中读取和写入相册和文件内容。"));
                PermissionRequestBean permissionRequestBean = new PermissionRequestBean(permissionRequestBeanList);
                // The screen is started before the bean is posted, and because the post is sticky,
                // EventBus keeps the latest bean of that type for a subscriber that registers
                // later.
                BasePermissionStatementActivity.Companion.start(this, 1);
                EventBus.getDefault().postSticky(permissionRequestBean);
                n.g();
                return;
            }
            // Each entry passes its own mode number to openAccount, always with true as the last
            // argument.
            AppContext.getInstance().getUserModule().openAccount( this, 2, true);
        } else if (v.getId() == R.id.usr_verify_realname_nfc) {
            if(UserLocalStore.getInstance().getUserInfo().getBayUser().getIsVerified()==1) {
                ToastHelper.showToast("已完成实名认证");
                n.g();
                return;
            }
            AppContext.getInstance().getUserModule().openAccount( this, 6, true);
        } else if (v.getId() == R.id.usr_verify_employ_lo1) {
            AppContext.getInstance().getUserModule().openAccount( this, 3, true);
        } else if (v.getId() == R.id.usr_verify_enterprise_lo1) {
            AppContext.getInstance().getUserModule().openAccount( this, 4, true);
        } else if (v.getId() == R.id.cmn_head_right_oper_tv) {
            // Skip only closes this screen.
            finish();
        } else if (v.getId() == R.id.vertical_ins) {//提示说明
            WebUrlBean webUrlBean = new WebUrlBean("file:///android_asset/pdfjs/web/viewer.html?file=https%3A%2F%2Foss.example%2FApp%2FImages%2FstudentApply%2F363216532952105861794");
            // Loads the PDF viewer page bundled in the app's assets, with a file query parameter,
            // through WebViews.
            WebViews.openUrlInContext(webUrlBean, this);
        }
        else if (v.getId() == R.id.usr_verify_special) {
            AppContext.getInstance().getUserModule().openAccount( this, 7, true);
        }
        n.g();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the unguarded registration in initView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String resultEvent) {
        // Empty strings and strings without the expected prefix are ignored.
        if (!StringUtils.isEmpty(resultEvent)) {
            if (resultEvent.startsWith("bdfaceverifycg_")) {
                String[] vals = resultEvent.split("_");
                // At least three parts are needed. For example, "prefix_A_B" splits into [prefix,
                // A, B], giving the image path cacheDir/imgs/A_B.jpg, the upload name
                // A_B_<millis>.jpg, B as the first argument and A as the fourth. Parts after the
                // third are ignored.
                if (vals.length > 2) {
                    String uri = getCacheDir().getAbsolutePath() + "/" + "imgs/" + vals[1] + "_" + vals[2] + ".jpg";
                    // The current time in the upload name gives each submission its own file name
                    // on the server side.
                    new UserApi().updUser(vals[2], vals[1] + "_" + vals[2] + "_" + System.currentTimeMillis() + ".jpg", uri, vals[1], new ApiCallback(new RequestCallback() {
                        @Override
                        public void onError(String errInfo) {
                            ToastHelper.showToast("实名提交失败：" + errInfo);
                        }

                        @Override
                        public void onSuccess(String response) {
                            //保存实名信息并完成认证，删除本地图片
                            UserInfo userInfo = UserLocalStore.getInstance().getUserInfo();
                            userInfo.getUser().setName(vals[2]);
                            userInfo.getBayUser().setIsVerified(1);
                            UserLocalStore.getInstance().setUserInfo(userInfo);
                            updateVerifyState();
                            ToastHelper.showToast("实名认证完成");
                            try {
                                // File.delete returns false instead of throwing when the file is
                                // missing, and that result is not checked here.
                                File file = new File(uri);
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }));
                }
            }
        }
    }
}
