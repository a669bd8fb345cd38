/*
 * Runs the login, verification-code and unlock requests for a LoginView. Username and phone-code
 * logins go through an Authing AuthenticationClient set up from AppConfig2. loginWithAccount goes
 * through UserApi.ecConnOneAuthLogin instead. Each successful login ends the same way: the token
 * is exchanged through selUserAuth for the app's UserInfo. The UserInfo is then stored in
 * UserLocalStore, a page view is tracked, the user id is set as alias on the share service, and
 * ResultData 10002 is posted on EventBus. Only after that is the view told. Every call to the view
 * is guarded by a null check on view.
 */
package com.tortetra.android.usermoudle.ui.login;

import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

import cn.authing.core.auth.AuthenticationClient;
import cn.authing.core.graphql.GraphQLResponse;
import cn.authing.core.http.Callback;
import cn.authing.core.types.CommonMessage;
import cn.authing.core.types.LoginByPhoneCodeInput;
import cn.authing.core.types.LoginByUsernameInput;
import cn.authing.core.types.User;

import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.tracking.EventTracker;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.usermoudle.UserLocalStore;
import com.tortetra.android.usermoudle.api.UserApi;
import com.tortetra.android.usermoudle.d.AppConfig2;
import com.tortetra.android.usermoudle.d.AuthService;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginPresenter.LoginView> {

    AuthenticationClient authClient;
    UserApi loginApi;

    /**
     * The client is given the app id, host and public key before any login call uses it. loginApi
     * is shared by every method below.
     */
    public LoginPresenter(LoginView view) {
        super(view);
        authClient = new AuthenticationClient(AppConfig2.appId);
        authClient.setHost(AppConfig2.host);
        authClient.setPublicKey(AppConfig2.publicKey);
        loginApi = new UserApi();
    }

    /**
     * Error codes sent to onLoginError are Authing's own code, or -1 when no ErrorInfo is given or
     * the backend step fails. loginWithAccount's selUserAuth step uses -2.
     */
    public interface LoginView {
        void onCodeSent();

        void onLoginComplete();

        void onLoginSuccess();

        void onLoginError(int code, String message);
    }

    /**
     * This is a two-step chain. Authing checks the password first, and only its success starts the
     * selUserAuth request with the returned token.
     */
    public void loginWithUsername(String username, String password) {
        LoginByUsernameInput input = new LoginByUsernameInput(username, password);
        authClient.loginByUsername(input).enqueue(new Callback<User>() {
            @Override
            public void onFailure(@Nullable GraphQLResponse.ErrorInfo errorInfo) {
                // When errorInfo is null, the view receives code -1 and an empty message.
                String errMsg = errorInfo != null ? errorInfo.getMessage() : "";
                Log.e("authingggggggg", "-----::::" + errMsg + "----phone::::" + username);
                // 从GraphQLResponse.ErrorInfo中获取错误码和错误描述
                if (view != null) {
                    view.onLoginError(errorInfo != null ? errorInfo.getCode() : -1, errMsg);
                }
            }


            @Override
            public void onSuccess(User user) {
                loginApi.selUserAuth(user.getToken(), new ApiCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            // fromDataField reads the reply's data field into UserInfo. If this or
                            // a later line throws, onError("") sends code -1 with an empty message
                            // to the view.
                            UserInfo userInfo = JsonUtils.fromDataField(s, UserInfo.class);
                            // Save user info and track login
                            UserLocalStore.getInstance().setUserInfo(userInfo);
                            // Tracking and the alias use the Authing User's nickname and id, not
                            // the fields of the stored UserInfo.
                            EventTracker.trackPageView(user.getNickname(), user.getId());
                            AppContext.getInstance().getShareService().setAlias(user.getId());
                            // EventBus subscribers hear about the login before the view's
                            // onLoginSuccess runs.
                            EventBus.getDefault().post(new ResultData(10002, "登录成功"));
                            // callback completion
                            if (view != null) {
                                view.onLoginSuccess();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError("");
                        }

                    }

                    @Override
                    public void onError(String message) {
                        if (view != null) {
                            view.onLoginError(-1, message);
                        }

                    }
                }));
            }

        });

    }

    /**
     * Logs in with an account and session pair. The reply must have the shape
     * {"data":{"token":...}}. If it does not, token stays empty and selUserAuth is still called
     * with it.
     */
    public void loginWithAccount(String account, String session) {


        loginApi.ecConnOneAuthLogin(account, session, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String s) {
                String token = "";
                try {
                    JSONObject json = new JSONObject(s);
                    JSONObject data = json.getJSONObject("data");
                    token = data.getString("token");
                } catch (JSONException e) {

                }
                loginApi.selUserAuth(token, new ApiCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            UserInfo userInfo = JsonUtils.fromDataField(s, UserInfo.class);
                            // Save user info and track login
                            UserLocalStore.getInstance().setUserInfo(userInfo);
                            // In this path, tracking and the alias use the stored UserInfo's user,
                            // because no Authing User object exists here.
                            EventTracker.trackPageView(userInfo.getUser().getNickname(), userInfo.getUser().getId());
                            AppContext.getInstance().getShareService().setAlias(userInfo.getUser().getId());
                            EventBus.getDefault().post(new ResultData(10002, "登录成功"));
                            // callback completion
                            if (view != null) {
                                // This path ends with onLoginComplete, while the other logins end
                                // with onLoginSuccess.
                                view.onLoginComplete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError("");
                        }

                    }

                    @Override
                    public void onError(String message) {
                        if (view != null) {
                            // Code -2 lets the view tell a failed user lookup apart from a failed
                            // first step, which sends -1.
                            view.onLoginError(-2, message);
                        }
                    }
                }));
            }

            @Override
            public void onError(String message) {
                if (view != null) {
                    view.onLoginError(-1, message);
                }
            }
        }));
    }

    /**
     * Follows the same chain as loginWithUsername, but Authing checks a phone and SMS code instead
     * of a password.
     */
    public void loginByPhoneCode(String phone, String code) {
        // 使用 authClient 执行登录逻辑
        LoginByPhoneCodeInput input = new LoginByPhoneCodeInput(phone, code);
        authClient.loginByPhoneCode(input).enqueue(new Callback<User>() {

            @Override
            public void onFailure(@Nullable GraphQLResponse.ErrorInfo errorInfo) {
                // 从ErrorInfo中获取错误码和错误描述
                String errMsg = errorInfo != null ? errorInfo.getMessage() : "";
                Log.e("authingggggggg", "-----::::" + errMsg + "----phone::::" + phone);
                if (view != null) {
                    view.onLoginError(errorInfo != null ? errorInfo.getCode() : -1, errMsg);
                }
            }

            @Override
            public void onSuccess(User user) {
                loginApi.selUserAuth(user.getToken(), new ApiCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            UserInfo userInfo = JsonUtils.fromDataField(s, UserInfo.class);
                            // Save user info and track login
                            UserLocalStore.getInstance().setUserInfo(userInfo);
                            EventTracker.trackPageView(user.getNickname(), user.getId());
                            AppContext.getInstance().getShareService().setAlias(user.getId());
                            EventBus.getDefault().post(new ResultData(10002, "登录成功"));
                            // If the stored user lacks a username or a password but has a phone,
                            // updateProfile is called with a random UUID as the password. The code
                            // does not wait for that call before telling the view.
                            if (TextUtils.isEmpty(userInfo.getUser().getUsername()) ||
                                    TextUtils.isEmpty(userInfo.getUser().getPassword())) {
                                String phone = userInfo.getUser().getPhone();
                                if (!TextUtils.isEmpty(phone)) {
                                    AuthService authService = new AuthService();
                                    String pwd = UUID.randomUUID().toString();
                                    authService.updateProfile(phone, pwd);
                                }

                            }
                            // callback completion
                            if (view != null) {
                                view.onLoginSuccess();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError("");
                        }

                    }

                    @Override
                    public void onError(String message) {
                        if (view != null) {
                            view.onLoginError(-1, message);
                        }
                    }
                }));
            }

        });
    }

    /**
     * Asks the backend to send a code. onCodeSent runs as soon as the request is queued, before
     * any reply.
     */
    public void requestVerificationCode(String phone) {
        loginApi.sendCode(phone, new ApiCallback(new RequestCallback()
        {
            @Override
            public void onSuccess(String s) {
                String msg = "";
                try {
                    JSONObject json = new JSONObject(s);
                    // The reply's data string is passed to the view's onLoginError with code -1.
                    // UnlockActivity shows that text as a toast.
                    msg = json.getString("data");
                } catch (Exception e) {
                    e.printStackTrace();
                    onError("");
                }
                if (view != null) {
                    view.onLoginError(-1, msg);
                }
            }

            @Override
            public void onError(String message) {
                if (view != null) {
                    view.onLoginError(-1, message);
                }
            }
        }));
        if (view != null) {
            view.onCodeSent();
        }
    }


    /**
     * Sends phone, code and id in one request. Success is reported as onLoginSuccess, and failure
     * as code -1 with the server's message.
     */
    public void unlockAccount(String phone, String code, String id) {
        loginApi.userUnlock(phone, code, id, new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String message) {
                if (view != null) {
                    view.onLoginError(-1, message);
                }
            }

            @Override
            public void onSuccess(String s) {
                if (view != null) {
                    view.onLoginSuccess();
                }
            }
        }));
    }

    /**
     * Asks Authing to send an SMS code. Both callbacks are empty, and onCodeSent runs right after
     * the request is queued, whatever its outcome.
     */
    public void sendSmsCode(String phone) {
        authClient.sendSmsCode(phone).enqueue(new Callback<CommonMessage>() {
            @Override
            public void onFailure(@Nullable GraphQLResponse.ErrorInfo errorInfo) {
            }

            @Override
            public void onSuccess(CommonMessage commonMessage) {
            }

        });

        if (view != null) {
            view.onCodeSent();
        }
    }

}
