/*
 * Wraps each account request of VipService (password and code login, registration, verification
 * codes, avatar upload, password reset and change, profile update) in an anonymous
 * NetworkBoundResource subclass and returns its asLiveData() stream of Resource values. Every
 * subclass answers shouldFetch with true whatever it is given, and createCall issues the matching
 * VipService request. Where the caller needs the response body, saveCallResult posts it on the
 * main thread into a MutableLiveData made for that one call. loadFromDb then hands back that
 * holder once it has a value, or AbsentLiveData until then. The verification-code and profile
 * requests keep nothing and load only AbsentLiveData.
 */
package com.pelvevo.vip.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.StringUtils
import com.pelvevo.lib_common.base.AppExecutors
import com.pelvevo.vip.base.livedata.AbsentLiveData
import com.pelvevo.vip.db.LoginDao
import com.pelvevo.vip.network.ApiResponse
import com.pelvevo.vip.network.NetworkBoundResource
import com.pelvevo.vip.network.Resource
import com.pelvevo.vip.network.VipResponse
import com.pelvevo.vip.service.VipService
import com.pelvevo.vip.util.Utils
import com.pelvevo.pay.bean.TokenInfo
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The executors and service are public so callers can share them; no method shown here reads
 * loginDao.
 */
class VipRepository(
    val appExecutors: AppExecutors,
    val vipService: VipService,
    private val loginDao: LoginDao
) {

    /**
     * No-argument form that takes its executors, service and DAO from Utils, with the database's
     * loginDao() as the DAO.
     */
    constructor() :
            this(
                Utils.getAppExecutors(),
                Utils.getVipService(),
                Utils.getVipDatabase().loginDao()
            )


    /**
     * tokenInfo is created per call, so two login calls never share a cached token; each result
     * lives only as long as the returned LiveData chain.
     */
    fun login(
        userName: String,
        password: String
    ): LiveData<Resource<VipResponse<TokenInfo>>> {
        val tokenInfo = MutableLiveData<VipResponse<TokenInfo>>()
        return object : NetworkBoundResource<VipResponse<TokenInfo>, VipResponse<TokenInfo>>(
            appExecutors
        ) {
            override fun saveCallResult(item: VipResponse<TokenInfo>) {
                // LiveData.setValue must run on the main thread, so the write is posted there. The
                // value appears only when that posted task runs, so a read before then still sees
                // null.
                appExecutors.mainThread().execute {
                    // 存储数据通知UI
                    tokenInfo.value = item
                }

            }


            // Returns AbsentLiveData while nothing has been saved, and the live holder once a
            // response is stored, so later saves reach the same observers.
            override fun loadFromDb(): LiveData<VipResponse<TokenInfo>> {
                return if (tokenInfo.value == null) {
                    AbsentLiveData.create()
                } else tokenInfo
            }

            override fun createCall(): LiveData<ApiResponse<VipResponse<TokenInfo>>> {
                return vipService.login(userName, password)
            }

            // Returns true for any argument, including null, so a stored token never stands in for
            // a new request.
            override fun shouldFetch(data: VipResponse<TokenInfo>?): Boolean {
                return true
            }

        }.asLiveData()
    }

    /**
     * Same per-call holder pattern as login, keeping the raw VipResponse so callers can read its
     * fields.
     */
    fun register(
        userName: String,
        password: String,
        code: String
    ): LiveData<Resource<VipResponse<Any>>> {
        val result = MutableLiveData<VipResponse<Any>>()
        return object : NetworkBoundResource<VipResponse<Any>, VipResponse<Any>>(appExecutors) {
            override fun saveCallResult(item: VipResponse<Any>) {
                appExecutors.mainThread().execute {
                    result.value = item
                }
            }

            override fun loadFromDb(): LiveData<VipResponse<Any>> {
                return if (result.value == null) {
                    AbsentLiveData.create()
                } else result
            }

            override fun createCall(): LiveData<ApiResponse<VipResponse<Any>>> {
                return vipService.register(userName, password, code)
            }

            override fun shouldFetch(data: VipResponse<Any>?): Boolean {
                return true
            }

        }.asLiveData()
    }

    /**
     * Nothing is cached: loadFromDb yields only AbsentLiveData and saveCallResult discards the
     * response, so callers learn the outcome only from the Resource states.
     */
    fun sendVerCode(
        phone: String,
        type: Int
    ): LiveData<Resource<Any>> {
        return object : NetworkBoundResource<Any, VipResponse<Any>>(appExecutors) {
            override fun loadFromDb(): LiveData<Any> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResponse<VipResponse<Any>>> {
                return vipService.sendVerCode(phone, type)
            }

            /**
             * Left empty because the ResultType is Any and there is no holder to fill.
             */
            override fun saveCallResult(item: VipResponse<Any>) {
            }

            override fun shouldFetch(data: Any?): Boolean {
                return true
            }

        }.asLiveData()
    }

    /**
     * Same no-cache shape as sendVerCode, with only the phone number sent.
     */
    fun sendLoginVerCode(
        phone: String
    ): LiveData<Resource<Any>> {
        return object : NetworkBoundResource<Any, VipResponse<Any>>(appExecutors) {
            override fun loadFromDb(): LiveData<Any> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResponse<VipResponse<Any>>> {
                return vipService.sendLoginVerCode(phone)
            }

            override fun saveCallResult(item: VipResponse<Any>) {
            }

            override fun shouldFetch(data: Any?): Boolean {
                return true
            }

        }.asLiveData()
    }


    /**
     * Unlike the others, the holder is a field of the anonymous object, so it lives inside the
     * resource rather than in this method's scope.
     */
    fun uploadFile(
        file: File
    ): LiveData<Resource<String>> {
        return object : NetworkBoundResource<String, VipResponse<String>>(appExecutors) {

            /**
             * Receives item.data, the server's string for the uploaded file, not the whole
             * VipResponse.
             */
            var avatar = MutableLiveData<String>()

            override fun saveCallResult(item: VipResponse<String>) {
                appExecutors.mainThread().execute {
                    avatar.value = item.data
                }

            }


            override fun loadFromDb(): LiveData<String> {
                // StringUtils.isEmpty is true for null or zero length, so an empty data string
                // such as "" still yields AbsentLiveData, and only a non-empty value like "a.png"
                // returns the holder.
                return if (avatar?.value != null && !StringUtils.isEmpty(avatar?.value)
                ) {
                    avatar
                } else AbsentLiveData.create()

            }

            override fun createCall(): LiveData<ApiResponse<VipResponse<String>>> {
                // asRequestBody streams the file's bytes when OkHttp writes the request body, so
                // the file must still exist when the call is sent.
                val requestFile = file.asRequestBody("multipart/form-data".toMediaType())
                // The part's field name is "file" and its filename is file.name; for /cache/a.png
                // the server sees "a.png".
                val body: MultipartBody.Part =
                    MultipartBody.Part.createFormData("file", file.name, requestFile)
                return vipService.uploadFile(body)
            }

            override fun shouldFetch(data: String?): Boolean {
                return true
            }

        }.asLiveData()
    }

    /**
     * Same per-call holder pattern as register, sending the user name, new password and
     * verification code.
     */
    fun resetPwd(
        userName: String,
        password: String,
        code: String
    ): LiveData<Resource<VipResponse<Any>>> {
        val result = MutableLiveData<VipResponse<Any>>()
        return object : NetworkBoundResource<VipResponse<Any>, VipResponse<Any>>(appExecutors) {
            override fun saveCallResult(item: VipResponse<Any>) {
                appExecutors.mainThread().execute {
                    result.value = item
                }
            }

            override fun loadFromDb(): LiveData<VipResponse<Any>> {
                return if (result.value == null) {
                    AbsentLiveData.create()
                } else result
            }

            override fun createCall(): LiveData<ApiResponse<VipResponse<Any>>> {
                return vipService.resetPwd(userName, password, code)
            }

            override fun shouldFetch(data: VipResponse<Any>?): Boolean {
                return true
            }

        }.asLiveData()
    }

    /**
     * Takes no user name, so the user is identified by whatever the service attaches; only old and
     * new passwords are passed.
     */
    fun updatePwd(
        originPwd: String,
        newPwd: String
    ): LiveData<Resource<VipResponse<Any>>> {
        val result = MutableLiveData<VipResponse<Any>>()
        return object : NetworkBoundResource<VipResponse<Any>, VipResponse<Any>>(appExecutors) {
            override fun saveCallResult(item: VipResponse<Any>) {
                appExecutors.mainThread().execute {
                    result.value = item
                }
            }

            override fun loadFromDb(): LiveData<VipResponse<Any>> {
                return if (result.value == null) {
                    AbsentLiveData.create()
                } else result
            }

            override fun createCall(): LiveData<ApiResponse<VipResponse<Any>>> {
                return vipService.updatePwd(originPwd, newPwd)
            }

            override fun shouldFetch(data: VipResponse<Any>?): Boolean {
                return true
            }

        }.asLiveData()
    }


    /**
     * The response is discarded as in sendVerCode; userId, nickName, sex and avatar are passed to
     * the service unchanged.
     */
    fun updateUserInfo(
        userId: Int,
        nickName: String,
        sex: Int,
        avatar: String
    ): LiveData<Resource<Any>> {
        return object : NetworkBoundResource<Any, VipResponse<Any>>(appExecutors) {
            override fun loadFromDb(): LiveData<Any> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResponse<VipResponse<Any>>> {
                return vipService.updateUserInfo(userId, nickName, sex, avatar)
            }

            override fun saveCallResult(item: VipResponse<Any>) {
            }

            override fun shouldFetch(data: Any?): Boolean {
                return true
            }

        }.asLiveData()
    }

    /**
     * Code-based login using the same per-call token holder and main-thread posting as login.
     */
    fun loginCode(
        userName: String,
        code: String
    ): LiveData<Resource<VipResponse<TokenInfo>>> {
        val tokenInfo = MutableLiveData<VipResponse<TokenInfo>>()
        return object : NetworkBoundResource<VipResponse<TokenInfo>, VipResponse<TokenInfo>>(
            appExecutors
        ) {
            override fun saveCallResult(item: VipResponse<TokenInfo>) {
                appExecutors.mainThread().execute {
                    // 存储数据通知UI
                    tokenInfo.value = item
                }

            }


            override fun loadFromDb(): LiveData<VipResponse<TokenInfo>> {
                return if (tokenInfo.value == null) {
                    AbsentLiveData.create()
                } else tokenInfo
            }

            override fun createCall(): LiveData<ApiResponse<VipResponse<TokenInfo>>> {
                return vipService.loginCode(userName, code)
            }

            override fun shouldFetch(data: VipResponse<TokenInfo>?): Boolean {
                return true
            }

        }.asLiveData()
    }


}
