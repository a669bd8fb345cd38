/*
 * Contract for the user account: reading, saving and clearing the current UserInfo and token,
 * login and logout locally or on the server, QR-login confirmation, TOTP binding, mobile-number
 * change with a verification code, theme colour and face checks. Methods that take a
 * RequestCallback report their outcome through it rather than by a return value. NoOpUserModule
 * implements it with toasts only.
 */
package com.tortetra.android.common.m;

import android.content.Context;

import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.n.RequestCallback;

public interface UserModule {
    UserInfo getUserInfo();

    void logout();

    void startLoginPage(Context context);

    void openAccount(Context context, int flag, boolean isLoginMustHave);

    void saveUserInfo(UserInfo userInfo);

    void getTotpBinding(RequestCallback callback);

    void unbindTotp(RequestCallback callback);

    boolean isLoggedIn(Context... data);

    void setToken(String token);

    void confirmQrLogin(Context context, String randomId, String timestamp);

    void clearUser();

    void updateMobile(String mobile, String code, RequestCallback requestCallback);

    void refreshToken(RequestCallback callback);

    void sendCode(String mobile, RequestCallback callback);

    void checkMobile(String mobile, RequestCallback callback);

    int getThemeColor();

    void setPrimaryColor(String color);

    void checkAuth(RequestCallback callback);

    void faceDetection(Context context, RequestCallback callback);

    void logoutOnServer(RequestCallback callback);

    void fetchFaceCheckOrder(RequestCallback callback);
}
