/*
 * Implements the shared user-module interface on top of the locally stored UserInfo, so other
 * modules can check login state, open account screens and call user APIs through one singleton.
 * Login state is simply whether UserLocalStore holds a user: logout and clearUser drop it, while
 * saveUserInfo, setToken and refreshToken rewrite it. Screen starts in open, startLoginPage,
 * openAccount, confirmQrLogin and the ID-chip flow go through open, which adds a new-task flag for
 * contexts that are not activities. Each backend call builds a fresh UserApi. The calls that need
 * a user report a fixed not-signed-in message to the callback, without any request, when none is
 * stored.
 */
package com.tortetra.android.usermoudle.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.m.UserModule;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.SharedPrefs;
import com.tortetra.android.usermoudle.UserLocalStore;
import com.tortetra.android.usermoudle.api.UserApi;
import com.tencent.cloud.huiyansdknfc.net.WBNfcResult;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.usermoudle.face.NfcCallback;
import com.tortetra.android.usermoudle.ui.face.FaceActivity;
import com.tortetra.android.usermoudle.ui.face.FaceFailActivity;
import com.tortetra.android.usermoudle.ui.face.FaceSuccessActivity;
import com.tortetra.android.usermoudle.ui.face.FaceVerifyHelper;
import com.tortetra.android.usermoudle.ui.login.LoginActivity;
import com.tortetra.android.usermoudle.ui.login.LoginCenterActivity;
import com.tortetra.android.usermoudle.ui.useridcs.UserIdChooseActivity;
import com.tortetra.android.usermoudle.ui.enterprise.Tips;
import com.tortetra.android.usermoudle.ui.userverify.ActivityUserDefined;
import com.tortetra.android.usermoudle.ui.userverify.ActivityUsrVeriChoose;
import com.tortetra.android.usermoudle.ui.userverify.ActivityUsrVeriSpecial;

public class SessionManager implements UserModule {
    /**
     * Set lazily by getInstance and null until its first call.
     */
    public static SessionManager instance;

    private SessionManager() {
        // Calls SharedPrefs.getInstance with the application context once, when the singleton is
        // built; the returned value is not kept.
        SharedPrefs.getInstance(BaseApp.appContext);
    }

    /**
     * synchronized, so concurrent first calls cannot build two instances.
     */
    public synchronized static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void logout() {
        UserLocalStore.getInstance().setUserInfo(null);
    }

    public UserInfo getUserInfo() {
        return UserLocalStore.getInstance().getUserInfo();
    }

    public boolean isLoggedIn() {
        UserInfo user = UserLocalStore.getInstance().getUserInfo();
        return user != null;
    }

    /**
     * Unlike isLoggedIn(), this starts LoginActivity from the given context when no user is
     * stored, and still returns false.
     */
    public boolean checkLogin(Context context) {
        UserInfo user = UserLocalStore.getInstance().getUserInfo();
        if (user == null) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return user != null;
    }

    /** With a context, a signed-out user is sent to the login screen. */
    @Override
    public boolean isLoggedIn(Context... context) {
        // Only the first context counts; an empty array or a null first element falls back to the
        // check that opens nothing.
        return context.length > 0 && context[0] != null ? checkLogin(context[0]) : isLoggedIn();
    }

    @Override
    public void startLoginPage(Context context) {
        open(context, new Intent(context, LoginActivity.class));
    }

    /**
     * Opens the account screen for flag: 1 after login (identity type while unset), 2 real-name
     * by face, 3 employee certification, 4 enterprise certification, 5 the real-name route
     * chooser, 6 real-name by the ID card's NFC chip, 7 the manual channel. isLoginMustHave sends
     * a signed-out user to login first.
     */
    @Override
    public void openAccount(Context context, int flag, boolean isLoginMustHave) {
        // A missing user ends the call here for every flag; without isLoginMustHave nothing
        // happens at all.
        UserInfo user = getUserInfo();
        if (user == null) {
            if (isLoginMustHave) {
                startLoginPage(context);
            }
            return;
        }
        // Flags outside 1 to 7 match no branch and open nothing.
        if (flag == 1) {
            // The identity chooser opens only while no positive identity type is set: a null
            // getBayUser() or type 0 opens it, type 2 opens nothing.
            if (user.getBayUser() == null || user.getBayUser().getIdentityType() <= 0) {
                open(context, new Intent(context, UserIdChooseActivity.class));
            }
        } else if (flag == 2) {
            open(context, new Intent(context, FaceActivity.class));
        } else if (flag == 3) {
            open(context, new Intent(context, ActivityUserDefined.class));
        } else if (flag == 4) {
            open(context, new Intent(context, Tips.class));
        } else if (flag == 5) {
            open(context, new Intent(context, ActivityUsrVeriChoose.class));
        } else if (flag == 6) {
            readIdCardChip(context, user.getUser().getId());
        } else if (flag == 7) {
            open(context, new Intent(context, ActivityUsrVeriSpecial.class));
        }
    }

    /** Real-name check with the ID card's chip; ends on the success or the failure screen. */
    private void readIdCardChip(Context context, String userId) {
        FaceVerifyHelper.startOcrVerify(userId, context, new NfcCallback() {
            @Override
            public void onSuccess(String response) {
                // The chip check alone does not show success. The stored user is reloaded first,
                // so the success screen appears only after refreshToken has saved fresh data, and
                // a refresh error shows the failure screen.
                refreshToken(new RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        open(context, new Intent(context, FaceSuccessActivity.class));
                    }

                    @Override
                    public void onError(String errorString) {
                        onFailed(context, errorString);
                    }
                });
            }

            @Override
            public void onProgress(String result) {
                // Progress text only appears as a toast; no screen changes.
                ToastHelper.showToast(result);
            }

            @Override
            public void onNfcResult(WBNfcResult result) {
            }

            @Override
            public void onError(String error) {
                onFailed(context, error);
            }
        });
    }

    private static void onFailed(Context context, String error) {
        // The message reaches FaceFailActivity as the "error" string extra.
        open(context, new Intent(context, FaceFailActivity.class).putExtra("error", error));
    }

    /** Starts from any context: one that is not an activity gets a new task. */
    private static void open(Context context, Intent intent) {
        // Android refuses to start an activity from a non-activity context, such as the
        // application, without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void saveUserInfo(UserInfo userInfo) {
        UserLocalStore.getInstance().setUserInfo(userInfo);
    }

    /** The user's one-time-password (TOTP) authenticator on the sign-in service. */
    @Override
    public void getTotpBinding(RequestCallback callback) {
        new UserApi().getAuthenticator(callback);
    }

    /** Removes the user's one-time-password (TOTP) binding. */
    @Override
    public void unbindTotp(RequestCallback callback) {
        new UserApi().deleteTotpAssociate(callback);
    }

    @Override
    public void setToken(String token) {
        // With no stored user the token is dropped; otherwise the whole user is saved again so the
        // new token persists.
        UserInfo user = getUserInfo();
        if (user != null) {
            user.getUser().setToken(token);
            saveUserInfo(user);
        }
    }

    /** Confirms a QR-code login (scanned randomId and timestamp) for another terminal. */
    @Override
    public void confirmQrLogin(Context context, String randomId, String timestamp) {
        Intent intent = new Intent(context, LoginCenterActivity.class);
        // The scanned values travel as the "randomId" and "timestamp" string extras.
        intent.putExtra("randomId", randomId);
        intent.putExtra("timestamp", timestamp);
        open(context, intent);
    }

    @Override
    public void clearUser() {
        logout();
    }

    @Override
    public void updateMobile(String mobile, String code, RequestCallback requestCallback) {
        new UserApi().updateMobile(mobile, code, new ApiCallback(requestCallback));
    }

    /** Reloads the signed-in user from the backend and stores it before answering. */
    @Override
    public void refreshToken(RequestCallback callback) {
        UserInfo user = getUserInfo();
        if (user == null) {
            callback.onError("未登录");
            return;
        }
        // The request is authorised with the stored token. The reply's data field must parse into
        // a UserInfo with a user part; otherwise the raw reply goes to onError and nothing is
        // saved.
        new UserApi().selUserAuth(user.getUser().getToken(), new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                UserInfo fresh = JsonUtils.fromDataField(data, UserInfo.class);
                if (fresh == null || fresh.getUser() == null) {
                    callback.onError(data);
                    return;
                }
                // Saving before onSuccess means a caller that reads getUserInfo inside its
                // callback already sees the reloaded user.
                saveUserInfo(fresh);
                callback.onSuccess(data);
            }

            @Override
            public void onError(String errorString) {
                callback.onError(errorString);
            }
        }));
    }

    @Override
    public void sendCode(String mobile, RequestCallback callback) {
        new UserApi().sendCode(mobile, new ApiCallback(callback));
    }

    @Override
    public void checkMobile(String mobile, RequestCallback callback) {
        new UserApi().checkMobile(mobile, new ApiCallback(callback));
    }

    @Override
    public int getThemeColor() {
        // Reads through UserLocalStore, the same store that setPrimaryColor writes.
        return UserLocalStore.getInstance().getPrimaryColor();
    }

    @Override
    public void setPrimaryColor(String color) {
        UserLocalStore.getInstance().setPrimaryColor(color);
    }

    /** The signed-in user's business permissions, by phone. */
    @Override
    public void checkAuth(RequestCallback callback) {
        UserInfo user = getUserInfo();
        if (user == null) {
            callback.onError("未登录");
            return;
        }
        // Permissions are looked up by the stored phone number, not by the token.
        new UserApi().checkPermission(user.getUser().getPhone(), new ApiCallback(callback));
    }

    @Override
    public void faceDetection(Context context, RequestCallback callback) {
        UserInfo user = getUserInfo();
        if (user == null) {
            callback.onError("未登录");
            return;
        }
        // Uses the stored user id; the callback goes straight to the helper.
        FaceVerifyHelper.fetchFacePhoto(user.getUser().getId(), context, callback);
    }

    /** Ends the session on the backend (after the bound phone changed); clears the stored user. */
    @Override
    public void logoutOnServer(RequestCallback callback) {
        // As with the TOTP calls, the callback goes to UserApi without an ApiCallback wrapper.
        new UserApi().logout(callback);
    }

    /** The order data (nonce, sign, orderNo) of the user's real-name face check. */
    @Override
    public void fetchFaceCheckOrder(RequestCallback callback) {
        UserInfo user = getUserInfo();
        if (user == null) {
            callback.onError("未登录");
            return;
        }
        // Keyed by the stored user id, behind the same not-signed-in check as the other user-bound
        // calls.
        new UserApi().getOCRInfo(user.getUser().getId(), new ApiCallback(callback));
    }
}
