/*
 * Shows the user's ride QR code, fetched through RideCodePresenter with the session token, and
 * opens web pages for recharge, the passenger notice, discount application and registration.
 * initData reads the user from UserSessionHolder, builds the presenter and requests the code. The
 * answer arrives in onRideCodeReceived, which records whether an account exists and its uno, then
 * switches between the QR image and a text notice. The exists flag then decides whether the bottom
 * button refreshes the code or opens registration. While shown, the window blocks screenshots and
 * keeps the screen on.
 */
package com.pelvevo.homemoudle.activity;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.utils.QrCodeUtils;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.tortetra.android.common.widgets.SingleClickListener;
import com.tortetra.android.usermoudle.UserSessionHolder;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.bean.RideCodeBean;
import com.pelvevo.homemoudle.contract.RideCodeCallback;
import com.pelvevo.homemoudle.presenter.RideCodePresenter;

import org.jetbrains.annotations.NotNull;

/**
 * 功能：乘车码
 */
public class RideActivity extends BaseActivity implements RideCodeCallback {

    private Window window;
    private RideCodePresenter presenter;
    ImageView qrCodeView;
    TextView codeTextView, commitView;
    /**
     * Set from each response and appended to the recharge page address.
     */
    String uno;
    /**
     * Mirrors the last response's isExist. It is false until the first response arrives, so a tap
     * before then opens registration.
     */
    boolean exists;

    private UserInfo userInfo= null;
    /**
     * Kept from initData for reloading the code and for building the discount-application address.
     */
    private String token;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ride_code;
    }

    @Override
    protected void initData() {
        // 获取用户信息
        userInfo = UserSessionHolder.getInstance().getUserInfo();
        // 获取并保存 token
        token = userInfo.getUser().getToken();
        // 初始化 presenter
        presenter = new RideCodePresenter(this);
        // 加载乘车码
        presenter.loadRideCode(token);
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this,false);
        initCommonBack();
        setCommonTitle("乘车码");
        window = this.getWindow();
        // FLAG_SECURE keeps the code out of screenshots and screen recordings.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE); //防止截屏
        //禁止自动休眠
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        commitView = findViewById(R.id.ride_code_commit);
        qrCodeView = findViewById(R.id.ride_code);
        codeTextView = findViewById(R.id.ride_code_text);
        TextView toNoticeBus = findViewById(R.id.toNoticeBus);
        //公共交通安全乘车告知书
        toNoticeBus.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View view) {
                Intent intent = new Intent(mContext, BaseWebActivity.class);
                intent.putExtra("url","https://mobility-portal.example/bus/user/user/toNoticeBus");
                mContext.startActivity(intent);
            }
        });
        //乘车码充值
        findViewById(R.id.ride_recharge).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View view) {
                Intent intent = new Intent(mContext, BaseWebActivity.class);
                intent.putExtra("url","https://pay-service.example/common_wap/#/?uno="+uno);
                mContext.startActivity(intent);
            }
        });
        //乘车码申请优惠
        findViewById(R.id.ride_toApplyIndex).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View view) {
                // A verification value of 0 shows a toast asking for real-name verification first.
                // Any other value opens the page with the token in its address.
                if (userInfo.getBayUser().getIsVerified() == 0){
                    ToastHelper.showToast("请先完成实名认证");
                }else {
                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                    intent.putExtra("url", "https://mobility-portal.example/bus/user/user/toIdentity?auth-token=" + token);
                    mContext.startActivity(intent);
                }
            }
        });
        //提交
        commitView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View view) {
                // With an account the button reloads the code; without one it opens registration
                // with the user's phone number.
                if (exists){
                    presenter.loadRideCode(token);
                }else {
                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                    intent.putExtra("url","https://pay-service.example/common_wap/#/pages/register/register?phone="+userInfo.getUser().getPhone());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRideCodeReceived(RideCodeBean data) {
        exists = data.isExist();
        uno = data.getUno();
        // An existing account gets the QR image and a refresh label. Otherwise the text notice
        // replaces the image and the button leads to registration.
        if (data.isExist()){
            showQrCode(data.getQrCode());
            commitView.setText("刷新");
        }else {
            codeTextView.setVisibility(View.VISIBLE);
            qrCodeView.setVisibility(View.GONE);
            commitView.setText("去注册");
        }
    }

    protected void showQrCode(String str) {
        // QrCodeUtils turns the code string into a bitmap, which is then shown in place of the
        // text notice.
        qrCodeView.setImageBitmap(QrCodeUtils.createQrCode(str));
        codeTextView.setVisibility(View.GONE);
        qrCodeView.setVisibility(View.VISIBLE);

    }



    @Override
    public void onStop() {
        super.onStop();
        // Calling initData here re-reads the session, builds a new presenter and requests a new
        // code each time the screen stops. A fresh code can then be loading before the user comes
        // back.
        initData();
    }

}
