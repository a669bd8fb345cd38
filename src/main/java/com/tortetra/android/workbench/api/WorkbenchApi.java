/*
 * Declares the Retrofit endpoints for organisation, department, admin and authentication requests.
 * Every method is an HTTP POST whose parameters come from a QueryMap and go into the URL query
 * string rather than the body; getOrgInfo, getRoles and isUser take no parameters. Each returns
 * the raw ResponseBody inside an RxJava Observable, so callers parse the body themselves, and with
 * an RxJava call adapter the request is sent only when the Observable is subscribed.
 */
package com.tortetra.android.workbench.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 工作台[组织认证]相关 接口
 */
public interface WorkbenchApi {

    /**
     * 获取组织详情 - 用户详情
     */
    @POST("/yazhou/user/enterprise/org/user/detail")
    Observable<ResponseBody> getOrgUserDetail(@QueryMap Map<String, String> maps);

    /**
     * 获取组织详情 - 获取用户证书
     */
    @POST("/yazhou/user/user/certifications")
    Observable<ResponseBody> getUserCertifications(@QueryMap Map<String, String> maps);

    /**
     * Each map entry becomes one query parameter; in Retrofit a null key or value makes the call
     * fail when the request is built, so callers must leave absent fields out rather than mapping
     * them to null.
     */
    @POST("/yazhou/user/certification/v2/dept/sub/tree")
    Observable<ResponseBody> getSubDeptTree(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/selAuthentionOne")
    Observable<ResponseBody> getAuthentionOne(@QueryMap Map<String, String> maps);

    /**
     * This reads the main admin, while updateOrgAdminMain changes it under the certification v2
     * path; the two use different path prefixes.
     */
    @POST("/yazhou/user/enterprise/org/admin/main/info")
    Observable<ResponseBody> getOrgAdminMainInfo(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/org/info")
    Observable<ResponseBody> getOrgInfo();

    @POST("/yazhou/user/certification/v2/dept/add")
    Observable<ResponseBody> addDept(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/dept/user/add")
    Observable<ResponseBody> addDeptUser(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/org/address/add")
    Observable<ResponseBody> addOrgAddress(@QueryMap Map<String, String> maps);


    /**
     * Pass and reject for enterprise authentication sit under the enterprise path, while
     * passCertAuthention and rejectCertAuthention form a separate pair under the certification v2
     * path.
     */
    @POST("/yazhou/user/enterprise/authention/no/pass")
    Observable<ResponseBody> rejectEnterpriseAuthention(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/dept/tree")
    Observable<ResponseBody> getDeptTree(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/dept/delete")
    Observable<ResponseBody> deleteDept(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/role")
    Observable<ResponseBody> getRoles();

    @POST("/yazhou/user/enterprise/org/admin/sub/list")
    Observable<ResponseBody> getOrgSubAdminList(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/user/selIsUser")
    Observable<ResponseBody> isUser();

    @POST("/yazhou/user/certification/v2/org/admin/sub/add")
    Observable<ResponseBody> addOrgSubAdmin(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/enterprise/authention/pass")
    Observable<ResponseBody> passEnterpriseAuthention(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/org/admin/main/update")
    Observable<ResponseBody> updateOrgAdminMain(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/dept/user/delete")
    Observable<ResponseBody> deleteDeptUser(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/org/user/delete")
    Observable<ResponseBody> deleteOrgUser(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/enterprise/org/certifications")
    Observable<ResponseBody> getOrgCertifications(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/org/users")
    Observable<ResponseBody> getOrgUsers(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/enterprise/org/address/prove")
    Observable<ResponseBody> proveOrgAddress(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/dept/update")
    Observable<ResponseBody> updateDept(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/org/admin/sub/delete")
    Observable<ResponseBody> deleteOrgSubAdmin(@QueryMap Map<String, String> maps);

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path;
     * paths that start with a slash replace the base path and keep only its host.
     */
    @POST("yazhou/user/certification/v2/authention/no/pass")
    Observable<ResponseBody> rejectCertAuthention(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/dept/users")
    Observable<ResponseBody> getDeptUsers(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/enterprise/cancelAuthention")
    Observable<ResponseBody> cancelAuthention(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/enterprise/internal/addOrUpdAuthention")
    Observable<ResponseBody> addOrUpdateAuthention(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/authention/pass")
    Observable<ResponseBody> passCertAuthention(@QueryMap Map<String, String> maps);

    /**
     * Also resolved relative to the base URL path, unlike the slash-prefixed paths around it.
     */
    @POST("yazhou/user/certification/v2/org/address/cancel")
    Observable<ResponseBody> cancelOrgAddress(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/user/selAuthention")
    Observable<ResponseBody> getAuthention(@QueryMap Map<String, String> maps);
}
