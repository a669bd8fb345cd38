package com.tortetra.android.workbench.api;

import io.reactivex.k;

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
    k<ResponseBody> getOrgUserDetail(@QueryMap Map<String, String> maps);

    /**
     * 获取组织详情 - 获取用户证书
     */
    @POST("/yazhou/user/user/certifications")
    k<ResponseBody> getUserCertifications(@QueryMap Map<String, String> maps);

    /**
     * Every call below posts with the map as query parameters and hands back the raw body, which
     * the caller parses.
     */
    @POST("/yazhou/user/certification/v2/dept/sub/tree")
    k<ResponseBody> getSubDeptTree(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/selAuthentionOne")
    k<ResponseBody> getAuthentionOne(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/enterprise/org/admin/main/info")
    k<ResponseBody> getOrgAdminMainInfo(@QueryMap Map<String, String> maps);

    /**
     * Takes no parameters; anything the server needs must come from the shared client setup.
     */
    @POST("/yazhou/user/certification/v2/org/info")
    k<ResponseBody> getOrgInfo();

    @POST("/yazhou/user/certification/v2/dept/add")
    k<ResponseBody> addDept(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/dept/user/add")
    k<ResponseBody> addDeptUser(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/org/address/add")
    k<ResponseBody> addOrgAddress(@QueryMap Map<String, String> maps);


    @POST("/yazhou/user/enterprise/authention/no/pass")
    k<ResponseBody> rejectEnterpriseAuthention(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/dept/tree")
    k<ResponseBody> getDeptTree(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/dept/delete")
    k<ResponseBody> deleteDept(@QueryMap Map<String, String> maps);

    /**
     * Takes no parameters, like getOrgInfo and isUser.
     */
    @POST("/yazhou/user/certification/v2/role")
    k<ResponseBody> getRoles();

    @POST("/yazhou/user/enterprise/org/admin/sub/list")
    k<ResponseBody> getOrgSubAdminList(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/user/selIsUser")
    k<ResponseBody> isUser();

    @POST("/yazhou/user/certification/v2/org/admin/sub/add")
    k<ResponseBody> addOrgSubAdmin(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/enterprise/authention/pass")
    k<ResponseBody> passEnterpriseAuthention(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/org/admin/main/update")
    k<ResponseBody> updateOrgAdminMain(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/dept/user/delete")
    k<ResponseBody> deleteDeptUser(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/org/user/delete")
    k<ResponseBody> deleteOrgUser(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/enterprise/org/certifications")
    k<ResponseBody> getOrgCertifications(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/org/users")
    k<ResponseBody> getOrgUsers(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/enterprise/org/address/prove")
    k<ResponseBody> proveOrgAddress(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/dept/update")
    k<ResponseBody> updateDept(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/org/admin/sub/delete")
    k<ResponseBody> deleteOrgSubAdmin(@QueryMap Map<String, String> maps);

    /**
     * Unlike most paths this one has no leading slash, so Retrofit resolves it relative to the
     * base URL path, not from the host root.
     */
    @POST("yazhou/user/certification/v2/authention/no/pass")
    k<ResponseBody> rejectCertAuthention(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/dept/users")
    k<ResponseBody> getDeptUsers(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/enterprise/cancelAuthention")
    k<ResponseBody> cancelAuthention(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/enterprise/internal/addOrUpdAuthention")
    k<ResponseBody> addOrUpdateAuthention(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/certification/v2/authention/pass")
    k<ResponseBody> passCertAuthention(@QueryMap Map<String, String> maps);

    /**
     * Also lacks the leading slash, so it resolves relative to the base URL path.
     */
    @POST("yazhou/user/certification/v2/org/address/cancel")
    k<ResponseBody> cancelOrgAddress(@QueryMap Map<String, String> maps);

    @POST("/yazhou/user/user/selAuthention")
    k<ResponseBody> getAuthention(@QueryMap Map<String, String> maps);
}
