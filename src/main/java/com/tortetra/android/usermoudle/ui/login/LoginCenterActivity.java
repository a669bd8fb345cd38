/*
 * Lets a signed-in user approve or refuse a login that was started by scanning a QR code. initView
 * reads the scan's randomId and timestamp from the intent, creates the UserApi and loads the
 * stored UserInfo. initData then posts a type "0" message as soon as the screen opens. The refuse
 * button posts type "2", and the confirm button posts type "1" together with the session token.
 * Every message goes through postEncryptedAuth, which encrypts it in two layers before it is sent
 * with loginByQrCodeToken.
 */
package com.tortetra.android.usermoudle.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.welvilio.sdk.agent.d.a.m;
import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.crypto.Sm2Utils;
import com.tortetra.android.common.crypto.Sm4Utils;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.api.UserApi;
import com.tortetra.android.usermoudle.d.AppConfig2;
import com.tortetra.android.usermoudle.UserLocalStore;

import org.json.JSONObject;

public class LoginCenterActivity extends BaseActivity implements View.OnClickListener {

    UserApi loginApi;
    UserInfo userInfo;

    /**
     * Both fields stay null unless the intent carries a non-empty extra of the same name. They are
     * sent under the keys "timeMillis" and "randomId". On Android, JSONObject.put with a null
     * value removes the key, so a missing extra means the key is left out.
     */
    private String timestamp;   //接收扫码时间戳和随机数
    private String randomId;

    /**
     * Runs SM4 with a fixed key and IV, Base64-encodes the ciphertext, then SM2-encrypts that text
     * with AppConfig2.qrPublicKey. If any step throws, a toast is shown and nothing is sent, so
     * the callback is never called.
     */
    protected void postEncryptedAuth(String auth, RequestCallback callback) {
        //一、sm4密钥与向量
        byte[] aesKey = "SM4_KEY_16_BYTES".getBytes();
        // SM4 works on 128-bit keys and blocks, so each literal must give exactly 16 bytes through
        // getBytes.
        byte[] iv = "XSW_PLMoSOfT=568".getBytes();
        //二、sm2公钥
        String publicKey = AppConfig2.qrPublicKey;

        //3、数据sm4加密 -》base64编码 -》sm2公钥加密
        String str = "";
        try {
            //3-1、数据sm4加密
            byte[] data = auth.getBytes();
            byte[] sm4Result = Sm4Utils.encrypt(aesKey, iv, data);
            //3-2、sm4加密后的密文->base64编码
            String sm4Str = Base64.encodeToString(sm4Result, Base64.NO_WRAP);
            //3-3.3base64编码后的密文->sm2公钥加密
            String postData = Sm2Utils.encrypt(publicKey, sm4Str);
            str = postData;
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast("授权信息错误");
            return;
        }
        //发送请求->返回
        loginApi.loginByQrCodeToken(str, new ApiCallback(callback));
    }

    @Override
    protected void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_center;
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs as soon as the data is set up, before any button press. The empty callbacks and the
        // swallowed exception mean the screen stays open whatever the server answers.
        try {
            JSONObject json = new JSONObject();
            json.put("randomId", randomId);
            json.put("timeMillis", timestamp);
            json.put("type", "0");
            postEncryptedAuth(m.c(json), new RequestCallback() {

                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(String message) {

                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this,false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("授权登录");
        findViewById(R.id.usr_login_center_ok).setOnClickListener(this);
        findViewById(R.id.usr_login_center_on).setOnClickListener(this);
        // The extra is read twice, and the field is set only when the value is non-empty, so an
        // empty extra leaves it null.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("randomId")))
        {
            randomId = getIntent().getStringExtra("randomId");
        }

        if(!TextUtils.isEmpty(getIntent().getStringExtra("timestamp")))
        {
            timestamp = getIntent().getStringExtra("timestamp");
        }
        // postEncryptedAuth calls loginApi, so no message can be sent before this line has run.
        loginApi = new UserApi();

        userInfo = UserLocalStore.getInstance().getUserInfo();

    }

    @Override
    public void onClick(View v) {

        n.h(v,LoginCenterActivity.class);
        int i = v.getId();
        // The refuse path sends type "2" with no token. It then calls finish right away instead of
        // waiting for the reply.
        if (i == R.id.usr_login_center_on) {
            try {
                JSONObject json = new JSONObject();
                json.put("randomId", randomId);
                json.put("timeMillis", timestamp);
                json.put("type", "2");
                postEncryptedAuth(m.c(json), new RequestCallback() {

                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
            } catch (Exception e) {
            }
            finish();
        }

        // The confirm path adds the stored user's token and sends type "1". The activity closes
        // only when the reply comes back, after a success toast or a toast of the error message.
        if (i == R.id.usr_login_center_ok) {
            try {
                JSONObject json = new JSONObject();
                json.put("randomId", randomId);
                json.put("timeMillis", timestamp);
                json.put("token", userInfo.getUser().getToken());
                json.put("type", "1");
                postEncryptedAuth(m.c(json), new RequestCallback() {

                    @Override
                    public void onSuccess(String s) {
                        ToastHelper.showToast("登录成功");
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        ToastHelper.showToast(message);
                       finish();
                    }
                });
            } catch (Exception e) {
            }
        }
        n.g();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
