package com.tortetra.android.common.request;

import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.ApiClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * SMS verification of the signed-in user's own phone before a sensitive change: sends a code and
 * checks the code the user typed. An answer the backend refuses reaches the callback as onError.
 */
public class SmsCodeVerifier {

    interface VerifyService {
        @POST("/yazhou/user/user/sendCode")
        Observable<ResponseBody> sendCode(@QueryMap Map<String, String> params);

        @POST("/yazhou/user/user/checkCode")
        Observable<ResponseBody> checkCode(@QueryMap Map<String, String> params);
    }

    public void sendVerifyCode(ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile());
        subscribe(service().sendCode(params), callback);
    }

    public void checkVerifyCode(String code, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile());
        params.put("code", code);
        subscribe(service().checkCode(params), callback);
    }

    private static String mobile() {
        UserInfo user = AppContext.getInstance().getUserModule().getUserInfo();
        return user == null || user.getUser() == null || user.getUser().getPhone() == null ? "" : user.getUser().getPhone();
    }

    private static VerifyService service() {
        return ApiClient.getInstance().createService(VerifyService.class);
    }

    private static void subscribe(Observable<ResponseBody> call, ApiCallback callback) {
        ApiClient.getInstance().subscribeRx(call, new DisposableObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody body) {
                try {
                    String text = body.string();
                    JSONObject answer = new JSONObject(text);
                    if (answer.optBoolean("success")) {
                        callback.onNext(ResponseBody.create(body.contentType(), text));
                    } else {
                        callback.onError(new Exception(answer.optString("msg", "请求失败")));
                    }
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }
}
