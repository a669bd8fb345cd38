/*
 * Wraps each user-account server call behind one method. The method packs the caller's arguments
 * into a string map, asks a UserService proxy for the matching Observable, and subscribes it with
 * the supplied observer so the result arrives asynchronously. Most methods get the proxy from the
 * shared ApiClient. getAuthenticator, deleteTotpAssociate, loginByQrCodeToken and
 * ecConnOneAuthLogin instead build a per-call ServiceClient for an explicit base URL. Only logout
 * and getAppBackgroundColor act on the response themselves: logout clears the stored user and
 * broadcasts an event, and the color call stores a color. No method returns a value or keeps state
 * between calls.
 */
package com.tortetra.android.usermoudle.api;

import android.text.TextUtils;

import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.n.ServiceClient;
import com.tortetra.android.usermoudle.UserLocalStore;
import com.tortetra.android.usermoudle.config.AuthingConfig;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserApi {
    //退出登录
    public void logout(final RequestCallback callback) {
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .logout();
        // The caller's RequestCallback is wrapped in an inner one so the local logout steps run
        // before the caller is told. ApiCallback carries that inner callback into subscribeRx.
        ApiClient.getInstance().subscribeRx(observable, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                // The stored user is cleared only after the server reports success. On error the
                // local session is left as it was.
                UserLocalStore.getInstance().setUserInfo(null);
                // Code 10003 is posted on the default EventBus so any subscriber can react to the
                // logout. It is posted before the caller's callback runs.
                EventBus.getDefault().post(new ResultData(10003, "注销账号"));
                // callback may be null. A successful logout still clears the user and posts the
                // event.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }


            @Override
            public void onError(String erro) {
                if (callback != null) {
                    callback.onError(erro);

                }
            }

        }));
    }


    //账号申诉
    public void staffAddOrUpdAuthention(Map<String, String> params, DisposableObserver<ResponseBody> callback) {
        // params is forwarded as given, so the caller chooses every key. Most other methods here
        // build their map themselves.
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .addOrUpdateStaffAuth(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }

    //账号申诉取消
    public void staffCancelAuthention(String id, DisposableObserver<ResponseBody> callback) {
        // The map carries only the id of the appeal to cancel.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .cancelStaffAuth(map);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }


    //解锁账号
    public void userUnlock(String mobile, String verificationCode, String idCardNum, DisposableObserver<ResponseBody> callback) {
        // All three values go in one map, which UserService sends as query parameters.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("verificationCode", verificationCode);
        map.put("idCardNum", idCardNum);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .unlockUser(map);

        ApiClient.getInstance().subscribeRx(observable, callback);
    }

    //提交个人修改信息
    public void updUser(String idCardNamer, String fileName, String iconUrl, String idCardNum, DisposableObserver<ResponseBody> callback) {
        // verified is always sent as the string 1, while name and idCardNum come straight from the
        // arguments.
        Map<String, String> map = new HashMap<>();

        map.put("name", idCardNamer);
        map.put("verified", "1");
        map.put("idCardNum", idCardNum);

        //创建file对象
        File file = new File(iconUrl);
        // If no file exists at iconUrl, the call ends before any request: the observer gets
        // onError with a bare Throwable and the map built above is dropped. Because it is called
        // directly here, callback must not be null.
        if (!file.exists()) {
            callback.onError(new Throwable());
            return;
        }
        // The file is sent whole with the generic multipart/form-data type. fileName only sets the
        // filename of the part named file, and iconUrl is used as a local path.
        MediaType mediaType = MediaType.parse("multipart/form-data");

        //step1:构造上传参数
        RequestBody requestBody = RequestBody.create(mediaType, file);

        //step2:封装上传参数到MultipartBody.Part对象当中
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName, requestBody);
        // The text fields travel in the query string and the file in the multipart body, as
        // UserService.updateUser declares.
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .updateUser(map, part);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }

    //验证手机号码是否存在
    public void checkMobile(String mobile, DisposableObserver<ResponseBody> callback) {
        // The number is the only parameter. The answer comes back raw in the ResponseBody for the
        // observer to read.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .checkMobile(map);

        ApiClient.getInstance().subscribeRx(observable, callback);
    }

    //查询账号申诉列表
    public void selAuthentionList(String id, DisposableObserver<ResponseBody> callback) {
        // Same shape as staffCancelAuthention: one id key, a different endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .selectAuthList(map);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }

    //单位申诉
    public void companyAddOrUpdAuthention(Map<String, String> params, DisposableObserver<ResponseBody> callback) {
        // Like staffAddOrUpdAuthention, the whole map comes from the caller.
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .addOrUpdateCompanyAuth(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }


    //单位申诉取消
    public void companyCancelAuthention(String id, DisposableObserver<ResponseBody> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .cancelCompanyAuth(map);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }


    //身份证NFC校验
    public void getIdcardNfcResult(String userId, String orderNo, String reqId, DisposableObserver<ResponseBody> callback) {
        // All three identifiers are sent together as query parameters of one request.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("orderNo", orderNo);
        map.put("reqId", reqId);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .getIdcardNfcResult(map);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }

    //获取活体核验结果
    public void getLiveResult(Map<String, String> params, DisposableObserver<ResponseBody> callback) {
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .getLiveResult(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }

    //查询openid接口
    public void getAuthenticator(final RequestCallback callback) {
        // A separate ServiceClient is built so the request goes to AuthingConfig.BASE_URL, passed
        // explicitly below.
        ServiceClient<UserService> mClient = new ServiceClient<>(UserService.class);
        Map<String, String> mHeaderMap = new HashMap<>(4);
        mHeaderMap.put("x-authing-userpool-id", AuthingConfig.USER_POOL_ID);
        // The token is read through the user module's stored user info, so that info must be
        // present before this runs.
        mHeaderMap.put("Authorization", AppContext.getInstance().getUserModule().getUserInfo().getUser().getToken());
        Map<String, String> mQueryMap = new HashMap<>(4);
        // The query limits the lookup to authenticators of type totp.
        mQueryMap.put("authenticator_type", "totp");
        Observable<ResponseBody> mObservable = mClient.getService(AuthingConfig.BASE_URL)
                .getAuthenticator(mHeaderMap, mQueryMap);
        mClient.subscribeRx(mObservable, new ApiCallback(callback));
    }

    //删除三方openid接口
    public void deleteTotpAssociate(final RequestCallback callback) {
        // Same two headers as getAuthenticator, but with no query. UserService sends this one as
        // an HTTP DELETE.
        ServiceClient<UserService> mClient = new ServiceClient<>(UserService.class);
        Map<String, String> mHeaderMap = new HashMap<>(4);
        mHeaderMap.put("x-authing-userpool-id", AuthingConfig.USER_POOL_ID);
        mHeaderMap.put("Authorization", AppContext.getInstance().getUserModule().getUserInfo().getUser().getToken());
        Observable<ResponseBody> mObservable = mClient.getService(AuthingConfig.BASE_URL)
                .deleteTotpAssociate(mHeaderMap);
        mClient.subscribeRx(mObservable, new ApiCallback(callback));
    }

    //获取OCR人脸核身结果信息接口
    public void getOCRInfo(String userId, DisposableObserver<ResponseBody> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // getOCRInfo and getOCRCertId build identical single-key maps and differ only in the
        // endpoint.
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .getOcrInfo(map);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }


    //获取OCR人脸核身序列号接口
    public void getOCRCertId(String userId, DisposableObserver<ResponseBody> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .getOcrCertId(map);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }

    /**
     * 验证用户权限
     *
     * @param phone 用户手机号
     */
    public void checkPermission(String phone, DisposableObserver<ResponseBody> callback) {
        // The phone number is the only parameter sent.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .checkPermission(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }

    /**
     * 获取单租户系统背景颜色
     */
    public void getAppBackgroundColor() {
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .getAppBackgroundColor();
        // The response is handled here rather than by a caller: the body is parsed as JSON and
        // only data.appBackgroundName is used.
        ApiClient.getInstance().subscribeRx(observable, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject results = new JSONObject(data);
                    JSONObject object = results.getJSONObject("data");
                    String color = object.getString("appBackgroundName");
                    // Only 6- or 8-character values are stored. For example, 1A2B3C (6) or
                    // FF1A2B3C (8) is saved, while #1A2B3C (7) is ignored and the old color stays.
                    if (color.length() == 6 || color.length() == 8) {
                        UserLocalStore.getInstance().setPrimaryColor(color);
                    }
                } catch (Exception e) {
                    // A missing key or malformed JSON ends up here and is only printed, leaving
                    // the stored color unchanged.
                    e.printStackTrace();
                }
            }


            // A failed request leaves the previously stored primary color in UserLocalStore.
            @Override
            public void onError(String erro) {

            }

        }));
    }


    /**
     * 获取用户当前的业务操作权限
     */
    public void selUserAuth(String authToken, DisposableObserver<ResponseBody> callback) {
        Map<String, String> params = new HashMap<>();
        // The token is passed as the authToken query parameter, not as a header.
        params.put("authToken", authToken);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .selectUser(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }


    /**
     * 使用二维码登录
     */
    public void loginByQrCodeToken(String mTokenId, DisposableObserver<ResponseBody> callback) {
        Map<String, String> params = new HashMap<>();
        // The token goes in the request body, because UserService uses @Body here, not the query
        // string most calls use.
        params.put("token", mTokenId);
        // This client targets AppConfig2.LOGIN_BASE_URL, and the same ServiceClient also
        // subscribes the observable.
        ServiceClient<UserService> mClient = new ServiceClient<>(UserService.class);
        Observable<ResponseBody> mObservable = mClient.getService(AppConfig2.LOGIN_BASE_URL)
                .loginByQrCode(params);
        mClient.subscribeRx(mObservable, callback);
    }


    /**
     * 注册完善信息
     */
    public void completeUserInfo(String nickname, String name, String gender, String email, String profession, String photo, int identityType, String birthdate, DisposableObserver<ResponseBody> callback, String... imgUrl) {
        Map<String, String> params = new HashMap<>();
        // identityType is sent only when positive, as a decimal string: 0 or less omits it, and 3
        // becomes "3".
        if (identityType > 0) {
            params.put("identityType", "" + identityType);
        }
        // Each text field is added only when non-null and non-empty, so blank inputs are left out
        // of the request instead of being sent as empty strings.
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        if (!TextUtils.isEmpty(profession)) {
            params.put("profession", profession);
        }
        if (!TextUtils.isEmpty(photo)) {
            params.put("photo", photo);
        }
        if (!TextUtils.isEmpty(birthdate)) {
            params.put("birthdate", birthdate);
        }
        // Only the first vararg is read, and it is sent under the key idCardNum. No extra
        // argument, a null array or an empty first string omits the key, and any later values are
        // ignored.
        if (imgUrl != null && imgUrl.length > 0 && !TextUtils.isEmpty(imgUrl[0])) {
            params.put("idCardNum", imgUrl[0]);
        }
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .completeUserInfo(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }


    /**
     * 特供
     */
    public void ecConnOneAuthLogin(String mUserToken, String mAccessToken, DisposableObserver<ResponseBody> callback) {
        Map<String, String> params = new HashMap<>();
        // Both tokens go into the request body, while the header map carries the app id and a JSON
        // content type.
        params.put("token", mUserToken);
        params.put("accessToken", mAccessToken);

        // The observable comes from a ServiceClient bound to AuthingConfig.BASE_URL, but it is
        // subscribed through the shared ApiClient rather than mClient.
        ServiceClient<UserService> mClient = new ServiceClient<>(UserService.class);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("x-authing-app-id", AuthingConfig.APP_ID);
        mHeaderMap.put("Content-Type", "application/json");
        Observable<ResponseBody> mObservable = mClient.getService(AuthingConfig.BASE_URL)
                .oneAuthLogin(mHeaderMap, params);
        ApiClient.getInstance().subscribeRx(mObservable, callback);
    }


    /**
     * 根据组织名称，模糊查询组织列表
     */
    public void getEnterpriseOrgs(String mKeyword, DisposableObserver<ResponseBody> callback) {
        Map<String, String> params = new HashMap<>();
        // The keyword is passed as typed; any fuzzy matching happens on the server.
        params.put("keyword", mKeyword);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .getEnterpriseOrgs(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }


    /**
     * 查询人脸核身记录
     * 特供专用
     */
    public void queryFaceRecord(Map<String, String> params, DisposableObserver<ResponseBody> callback) {
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .queryFaceRecord(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }


    /**
     * 从主部门把临时员工移到另一个部门
     */
    public void removeAuthentionMembers(String mOldDeptId, String type, String mNewDeptId, DisposableObserver<ResponseBody> callback) {
        Map<String, String> params = new HashMap<>();
        // The keys differ from the parameter names: mOldDeptId is sent as nodeId, type as
        // isMainDepartment, and mNewDeptId as OrgId with a capital O. Renaming a key changes what
        // the server receives.
        params.put("nodeId", mOldDeptId);
        params.put("isMainDepartment", type);
        params.put("OrgId", mNewDeptId);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .removeMembers(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }


    /**
     * 获取可申诉的部门列表
     */
    public void selAuthDepts(String mUuid, DisposableObserver<ResponseBody> callback) {
        Map<String, String> params = new HashMap<>();
        // mUuid is sent under the key userId.
        params.put("userId", mUuid);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .selectAuthDepts(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }

    /**
     * 发送短信
     */
    public void sendCode(String mPhoneNumber, DisposableObserver<ResponseBody> callback) {
        Map<String, String> params = new HashMap<>();
        // Only the phone number is sent, under the key mobile.
        params.put("mobile", mPhoneNumber);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .sendCode(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }


    /**
     * 设置人与组织机构的主从关系
     */
    public void setMainDepartment(String thirdUuid, String deptId, DisposableObserver<ResponseBody> callback) {
        Map<String, String> params = new HashMap<>();
        // thirdUuid and deptId go as two separate query parameters of one request.
        params.put("deptId", deptId);
        params.put("thirdUuid", thirdUuid);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .setMainDepartment(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }

    /**
     * 更新第三方手机号
     *
     * @param code     验证码
     * @param mobile   手机号
     */
    public void updateMobile(String mobile, String code, DisposableObserver<ResponseBody> callback) {
        Map<String, String> params = new HashMap<>();
        // The number and its verification code go in the same request under the keys mobile and
        // code.
        params.put("mobile", mobile);
        params.put("code", code);
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .updateMobile(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }

    /**
     * 上传身份信息
     */
    public void uploadIdentityInfo(Map<String, String> params, DisposableObserver<ResponseBody> callback) {
        // Like uploadIdentityInfoLiveService, getLiveResult and queryFaceRecord, this forwards a
        // caller-built map unchanged.
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .uploadIdentityInfo(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }


    /**
     * 特供版上传身份证实人认证
     */
    public void uploadIdentityInfoLiveService(Map<String, String> params, DisposableObserver<ResponseBody> callback) {
        Observable<ResponseBody> observable = ApiClient.getInstance()
                .createService(UserService.class)
                .uploadIdentityInfoLive(params);
        ApiClient.getInstance().subscribeRx(observable, callback);
    }

}
