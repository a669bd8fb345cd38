/*
 * Fallback UserModule that keeps no state: every method shows a toast, mostly "need init User
 * moudle", and otherwise does nothing, and three methods return fixed values. Methods given a
 * RequestCallback never call it, so callers that rely on onSuccess or onError to continue are left
 * waiting.
 */
package com.tortetra.android.common.m.g;

import android.content.Context;
import android.graphics.Color;

import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.m.UserModule;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.ToastHelper;

public class NoOpUserModule implements UserModule {
    /**
     * Always null, and setToken or saveUserInfo cannot change that because nothing is stored; the
     * header interceptors in ApiClient and ServiceClient then send empty auth-token and auth-uuid
     * values, and this toast appears for each request they make.
     */
    @Override
    public UserInfo getUserInfo() {
        ToastHelper.showToast("need init User moudle");
        return null;
    }

    @Override
    public void logout() {
        ToastHelper.showToast("need init User moudle");
    }

    @Override
    public void startLoginPage(Context mContext) {
        ToastHelper.showToast("need init User moudle");
    }

    @Override
    public void openAccount(Context mContext, int type, boolean isLoginMustHave) {
        ToastHelper.showToast("need init User moudle");
    }
    @Override
    public void saveUserInfo(UserInfo info) {
        ToastHelper.showToast("need init User moudle");
    }

    @Override
    public void getTotpBinding(RequestCallback callback) {
        ToastHelper.showToast("need init User moudle");
    }

    @Override
    public void unbindTotp(RequestCallback callback) {
        ToastHelper.showToast("need init User moudle");
    }

    /**
     * Reports logged out for any arguments, including none or a null array.
     */
    @Override
    public boolean isLoggedIn(Context... context) {
        ToastHelper.showToast("need init User moudle");
        return false;
    }

    @Override
    public void setToken(String token) {
        ToastHelper.showToast("need init User moudle");
    }

    @Override
    public void confirmQrLogin(Context activity, String randomId, String timestamp) {
        ToastHelper.showToast("need init User moudle");
    }

    @Override
    public void clearUser() {
        ToastHelper.showToast("need init User moudle");
    }

    /**
     * The toast text names the method here, as it also does for sendCode, checkMobile and
     * faceDetection, unlike the generic message used elsewhere.
     */
    @Override
    public void updateMobile(String mobile, String code, RequestCallback callback) {
        ToastHelper.showToast("need init User updateMobile");
    }

    @Override
    public void refreshToken(RequestCallback callback) {
        ToastHelper.showToast("need init User moudle");
    }

    @Override
    public void sendCode(String tel, RequestCallback callback) {
        ToastHelper.showToast("need init User sendCode");
    }

    @Override
    public void checkMobile(String tel, RequestCallback callback) {
        ToastHelper.showToast("need init User checkMobile");
    }

    /**
     * Returns a fixed colour parsed from the hex string after the toast, so theming code still
     * gets a valid colour int instead of a default of zero.
     */
    @Override
    public int getThemeColor() {
        ToastHelper.showToast("need init User moudle");
        return Color.parseColor("#568bfa");
    }

    @Override
    public void setPrimaryColor(String color) {
        ToastHelper.showToast("need init User moudle");
    }

    @Override
    public void checkAuth(RequestCallback callback) {
        ToastHelper.showToast("need init User moudle");
    }

    @Override
    public void faceDetection(Context context, RequestCallback callback) {
        ToastHelper.showToast("need init User faceDetection");
    }

    @Override
    public void logoutOnServer(RequestCallback callback) {
        ToastHelper.showToast("need init User moudle");
    }

    @Override
    public void fetchFaceCheckOrder(RequestCallback callback) {
        ToastHelper.showToast("need init User moudle");
    }
}
