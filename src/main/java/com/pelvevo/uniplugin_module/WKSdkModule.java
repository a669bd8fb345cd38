package com.pelvevo.uniplugin_module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.pelvevo.vip.api.WKAuthCallback;
import com.pelvevo.vip.api.WKSdkManager;

public class WKSdkModule extends WXModule {
    private JSCallback jsCallback;
    public final static int LOGIN_REQUEST_CODE = 1000;
    public final static int LOGIN_OTHER_REQUEST_CODE = 2000;

    @JSMethod(uiThread = true)
    public void login(JSONObject options, JSCallback callback) throws JSONException {
        jsCallback = callback;
        String token = MMKV.defaultMMKV().decodeString("token");
        if(TextUtils.isEmpty(token)){
            if(mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
                Activity activity = (Activity) mWXSDKInstance.getContext();
                WKSdkManager.getInstance().login(activity,LOGIN_REQUEST_CODE);
            }
        }else {
            callbackSuccessToken(token);
        }
    }

    @JSMethod(uiThread = true)
    public void loginOther(JSONObject options, JSCallback callback) throws JSONException {
        jsCallback = callback;
        String token = MMKV.defaultMMKV().decodeString("token");
        if(TextUtils.isEmpty(token)){
            if(mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
                Activity activity = (Activity) mWXSDKInstance.getContext();
                WKSdkManager.getInstance().login(activity,LOGIN_OTHER_REQUEST_CODE);
            }
        }else {
            requestAuthCode();
        }
    }

    @JSMethod(uiThread = true)
    public void resetPwd(JSONObject options, final JSCallback callback) throws JSONException {
        jsCallback = callback;
        if(mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
            Activity activity = (Activity) mWXSDKInstance.getContext();
            WKSdkManager.getInstance().resetPwd(activity);
        }
    }

    @JSMethod
    public void logout(JSONObject options, JSCallback callback) throws JSONException {
        jsCallback = callback;
        MMKV.defaultMMKV().clearAll();
        callbackSuccess();
    }

    @JSMethod(uiThread = true)
    public void refreshToken(JSONObject options, JSCallback callback){
        MMKV.defaultMMKV().encode("token",options.getString("token") );
    }

    @JSMethod(uiThread = true)
    public void launchMini(JSONObject options, JSCallback callback) throws JSONException {
        String path = "";
        String name = "";
        if(options.containsKey("path")){
            path = options.getString("path");
        }
        if(options.containsKey("userName")){
            name = options.getString("userName");
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mWXSDKInstance.getContext(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        if(!TextUtils.isEmpty(path)){
            req.path = path;
        }
        req.userName = name; // 填小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    private void requestAuthCode(){
        WKSdkManager.getInstance().getAuthCode(new WKAuthCallback() {
            @Override
            public void onSuccess(String authCode) {
                callbackSuccessCode(authCode);
            }

            @Override
            public void onFailure(String error) {
                callbackFailure(error);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String token = MMKV.defaultMMKV().decodeString("token");
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode) {
                case LOGIN_REQUEST_CODE:
                    if(TextUtils.isEmpty(token)){
                        callbackFailure("token is empty");
                    }else {
                        callbackSuccessToken(token);
                    }
                    break;
                case LOGIN_OTHER_REQUEST_CODE:
                    if(TextUtils.isEmpty(token)){
                        callbackFailure("token is empty");
                    }else {
                        requestAuthCode();
                    }
                    break;
                default:
                    break;
            }
        }else {
            callbackFailure("user cancel login");
        }
    }

    private void callbackCancel(String errorMsg){
        if(jsCallback!=null){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "cancel");
            jsonObject.put("errorMsg", errorMsg);
            jsCallback.invoke(jsonObject.toJSONString());
        }
    }

    private void callbackFailure(String errorMsg){
        if(jsCallback!=null){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "fail");
            jsonObject.put("errorMsg", errorMsg);
            jsCallback.invoke(jsonObject.toJSONString());
        }
    }

    private void callbackSuccess(){
        if(jsCallback!=null){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "success");
            jsonObject.put("errorMsg", "");
            jsCallback.invoke(jsonObject.toJSONString());
        }
    }

    private void callbackSuccessCode(String authCode){
        if(jsCallback!=null){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "success");
            jsonObject.put("authCode", authCode);
            jsCallback.invoke(jsonObject.toJSONString());
        }
    }

    private void callbackSuccessToken(String token){
        if(jsCallback!=null){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "success");
            jsonObject.put("token", token);
            jsCallback.invoke(jsonObject.toJSONString());
        }
    }
}
