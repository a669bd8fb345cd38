/*
 * Declares account, verification and organisation endpoints as a Retrofit interface. Retrofit
 * turns each method into an HTTP request and returns the raw ResponseBody wrapped in an RxJava
 * Observable, which UserApi subscribes to. The base URL comes from whichever client builds the
 * proxy. Since every path starts with a slash, Retrofit resolves it against the host root and
 * drops any path part of that base URL. Most methods send their map as query-string parameters
 * even on POST. Only loginByQrCode and oneAuthLogin put their map in the request body, and
 * getAuthenticator, deleteTotpAssociate and oneAuthLogin also take per-call headers through
 * @HeaderMap.
 */
package com.tortetra.android.usermoudle.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public interface UserService {


    /**
     * 退出登录
     */
    @POST("/yazhou/user/user/logout")
    Observable<ResponseBody> logout();


    /**
     * 账号申诉
     */
    @POST("/yazhou/user/certification/v2/staffAddOrUpdAuthention")
    Observable<ResponseBody> addOrUpdateStaffAuth(@QueryMap Map<String, String> params);


    /**
     * 账号申诉取消
     */
    @POST("/yazhou/user/certification/v2/staffCancelAuthention")
    Observable<ResponseBody> cancelStaffAuth(@QueryMap Map<String, String> params);

    /**
     * 解锁账号
     */
    @POST("/yazhou/user/user/userUnlock")
    Observable<ResponseBody> unlockUser(@QueryMap Map<String, String> params);

    /**
     * 提交个人修改信息
     */
    @POST("/yazhou/user/user/updUser")
    @Multipart
    Observable<ResponseBody> updateUser(@QueryMap Map<String, String> params, @Part MultipartBody.Part imgUrl);

    /**
     * 验证手机号码是否存在
     */
    @POST("/yazhou/user/user/checkMobile")
    Observable<ResponseBody> checkMobile(@QueryMap Map<String, String> params);

    /**
     * 查询账号申诉列表
     */
    @POST("/yazhou/user/certification/v2/selAuthentionList")
    Observable<ResponseBody> selectAuthList(@QueryMap Map<String, String> params);

    /**
     * 单位申诉
     */
    @POST("/yazhou/user/certification/v2/internal/companyAddOrUpdAuthention")
    Observable<ResponseBody> addOrUpdateCompanyAuth(@QueryMap Map<String, String> params);


    /**
     * 单位申诉取消
     */
    @POST("/yazhou/user/certification/v2/companyCancelAuthention")
    Observable<ResponseBody> cancelCompanyAuth(@QueryMap Map<String, String> params);


    /**
     * 身份证NFC校验
     */
    @POST("/txcloud/face/getIdcardNfcResult")
    Observable<ResponseBody> getIdcardNfcResult(@QueryMap Map<String, String> params);

    /**
     * 获取活体核验结果
     */
    @POST("/txcloud/face/getLiveResult")
    Observable<ResponseBody> getLiveResult(@QueryMap Map<String, String> params);


    /**
     * 系统应用下所有三方openid
     */
    @GET("/api/v2/mfa/authenticator")
    Observable<ResponseBody> getAuthenticator(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    /**
     * 删除应用下关联的用户
     */
    @DELETE("/api/v2/mfa/totp/associate")
    Observable<ResponseBody> deleteTotpAssociate(@HeaderMap Map<String, String> params);


    /**
     * 获取OCR人脸核身结果信息接口
     */
    @POST("/txcloud/face/getOCRInfo")
    Observable<ResponseBody> getOcrInfo(@QueryMap Map<String, String> params);


    /**
     * 获取OCR人脸核身序列号接口
     */
    @POST("/txcloud/face/getOcrCertId")
    Observable<ResponseBody> getOcrCertId(@QueryMap Map<String, String> params);


    /**
     * 验证用户权限
     */
    @POST("/yazhou/user/user/checkPermissionQuery")
    Observable<ResponseBody> checkPermission(@QueryMap Map<String, String> params);


    /**
     * 获取单租户系统背景颜色
     */
    @GET("/api/getAppBackgroundColor")
    Observable<ResponseBody> getAppBackgroundColor();


    /**
     * 根据账号当前token获取一个登录的用户
     */
    @POST("/yazhou/user/user/selByUser")
    Observable<ResponseBody> selectUser(@QueryMap Map<String, String> params);

    /**
     * 扫码登录
     */
    @POST("/api/login/loginByQrCodeToken")
    Observable<ResponseBody> loginByQrCode(@Body Map<String, String> params);


    /**
     * 个人信息补全
     */
    @POST("/yazhou/user/user/info/completion")
    Observable<ResponseBody> completeUserInfo(@QueryMap Map<String, String> params);

    /**
     * 特供版登陆
     */
    @POST("/api/v2/ecConn/oneAuth/login")
    Observable<ResponseBody> oneAuthLogin(@HeaderMap Map<String, String> headers, @Body Map<String, String> params);


    /**
     * 根据组织名称，模糊查询组织列表
     */
    @POST("/yazhou/user/enterprise/orgs")
    Observable<ResponseBody> getEnterpriseOrgs(@QueryMap Map<String, String> params);

    /**
     * 特供定制版人脸核身监控接口
     */
    @POST("/txcloud/face/queryfacerecord")
    Observable<ResponseBody> queryFaceRecord(@QueryMap Map<String, String> params);


    /**
     * 从主部门把临时员工移到另一个部门
     */
    @POST("/yazhou/user/certification/v2/authention/removeMembers")
    Observable<ResponseBody> removeMembers(@QueryMap Map<String, String> params);


    /**
     * 获取可申诉的部门列表
     */
    @POST("/yazhou/user/certification/v2/selAuthDepts")
    Observable<ResponseBody> selectAuthDepts(@QueryMap Map<String, String> params);


    /**
     * 发送短信
     */
    @POST("/yazhou/user/user/sendCode")
    Observable<ResponseBody> sendCode(@QueryMap Map<String, String> params);


    /**
     * 设置人与组织机构的主从关系
     */
    @POST("/yazhou/user/certification/v2/authention/setMainDepartment")
    Observable<ResponseBody> setMainDepartment(@QueryMap Map<String, String> params);


    /**
     * 修改第三方手机号
     */
    @POST("/yazhou/user/user/updateMobile")
    Observable<ResponseBody> updateMobile(@QueryMap Map<String, String> params);


    /**
     * 上传身份信息
     */
    @POST("/txcloud/face/uploadIdentityInfo")
    Observable<ResponseBody> uploadIdentityInfo(@QueryMap Map<String, String> params);

    /**
     * 特供版上传身份证实人认证
     */
    @POST("/txcloud/face/uploadIdentityInfoLiveService")
    Observable<ResponseBody> uploadIdentityInfoLive(@QueryMap Map<String, String> params);

}
