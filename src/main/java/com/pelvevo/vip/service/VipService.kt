package com.pelvevo.vip.service

import androidx.lifecycle.LiveData
import com.pelvevo.vip.network.ApiResponse
import com.pelvevo.vip.network.VipResponse
import com.pelvevo.vip.vo.CodeInfo
import com.pelvevo.pay.bean.TokenInfo
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Login and registration calls return LiveData that the Retrofit adapter fills with an
 * ApiResponse, so they run when observed.
 */
interface VipService {
    /**
     * 获取验证码
     * @param token String
     */
    @FormUrlEncoded
    @POST("sp/entrance/app/code")
    fun getCode(@Field("token") token: String): Call<VipResponse<CodeInfo>>

    /**
     * 登录
     * @param userName String
     * @param password String
     */
    @FormUrlEncoded
    @POST("sp/entrance/app/login")
    fun login(
        @Field("username") userName: String,
        @Field("password") password: String
    ): LiveData<ApiResponse<VipResponse<TokenInfo>>>

    /**
     * 验证码登录
     * @param userName String
     * @param code String
     */
    @FormUrlEncoded
    @POST("sp/entrance/app/sms_login")
    fun loginCode(
        @Field("username") userName: String,
        @Field("code") code: String
    ): LiveData<ApiResponse<VipResponse<TokenInfo>>>

    /**
     * 注册
     * @param userName String
     * @param password String
     * @param code String
     * @return LiveData<ApiResponse<VipResponse<Any>>>
     */
    @FormUrlEncoded
    @POST("sp/entrance/app/register")
    fun register(
        @Field("username") userName: String,
        @Field("password") password: String,
        @Field("code") code: String
    ): LiveData<ApiResponse<VipResponse<Any>>>


    /**
     * 发送登录验证码
     * @param phone String
     * @return LiveData<ApiResponse<VipResponse<Any>>>
     */
    @FormUrlEncoded
    @POST("sp/entrance/sms/login_code")
    fun sendLoginVerCode(@Field("phone") phone: String): LiveData<ApiResponse<VipResponse<Any>>>


    /**
     * 发送验证码
     * @param phone String
     * @param type Int
     * @return LiveData<ApiResponse<VipResponse<Any>>>
     */
    @FormUrlEncoded
    @POST("sp/entrance/sms/code")
    fun sendVerCode(
        @Field("phone") phone: String,
        @Field("type") type: Int
    ): LiveData<ApiResponse<VipResponse<Any>>>

    /**
     * 修改密码
     * @param oldPassword String
     * @param password String
     * @return LiveData<ApiResponse<VipResponse<Any>>>
     */
    @FormUrlEncoded
    @POST("sp/entrance/app/oauth/user/reset_password")
    fun updatePwd(
        @Field("oldPassword") oldPassword: String,
        @Field("password") password: String
    ): LiveData<ApiResponse<VipResponse<Any>>>

    /**
     * 忘记密码
     * @param userName String
     * @param password String
     * @param code String
     * @return LiveData<ApiResponse<VipResponse<Any>>>
     */
    @FormUrlEncoded
    @POST("sp/entrance/app/oauth/user/update_password")
    fun resetPwd(
        @Field("username") userName: String,
        @Field("password") password: String,
        @Field("code") code: String
    ): LiveData<ApiResponse<VipResponse<Any>>>

    /**
     * Every field is required; callers must resend the current nickname, sex and avatar even when
     * changing only one of them.
     */
    @FormUrlEncoded
    @POST("sp/entrance/app/oauth/user/update_info")
    fun updateUserInfo(
        @Field("id") userId: Int,
        @Field("nickName") nickName: String,
        @Field("sex") sex: Int,
        @Field("avatar") avatar: String
    ): LiveData<ApiResponse<VipResponse<Any>>>

    /**
     * The avatar upload returns a String payload, which can then be passed as the avatar field of
     * updateUserInfo.
     */
    @Multipart
    @POST("sp/entrance/app/oauth/user/upload_avatar")
    fun uploadFile(@Part file: MultipartBody.Part): LiveData<ApiResponse<VipResponse<String>>>
}
