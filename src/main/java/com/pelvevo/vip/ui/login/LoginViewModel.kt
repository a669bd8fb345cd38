/*
 * Holds the login screen's form state and turns a login button press into a repository call
 * exposed as LiveData. The click command sets loginRequest to true, and switchMap on loginRequest
 * picks SMS-code or password login from loginType. It reads account, code and password at that
 * moment, so they must be filled in before the click. The view also calls sendLoginVerCode to
 * request a code and the jump methods to open registration or password reset for a result.
 */
package com.pelvevo.vip.ui.login

import android.app.Activity
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils
import com.pelvevo.vip.R
import com.pelvevo.vip.base.livedata.AbsentLiveData
import com.pelvevo.vip.binding.BindingAction
import com.pelvevo.vip.binding.BindingCommand
import com.pelvevo.vip.network.Resource
import com.pelvevo.vip.network.VipResponse
import com.pelvevo.vip.repository.VipRepository
import com.pelvevo.vip.util.Utils
import com.pelvevo.pay.bean.TokenInfo

class LoginViewModel(private val vipRepository: VipRepository) :
    ViewModel() {

    /**
     * This no-argument constructor lets the default ViewModel factory build this class with the
     * shared repository from Utils.
     */
    constructor() : this(Utils.getVipRepository())

    private val loginRequest = MutableLiveData<Boolean>()
    var loginButtonEnable = MutableLiveData<Boolean>();
    var account = MutableLiveData<String>()
    var password = MutableLiveData<String>()
    var code = MutableLiveData<String>()
    var loginType = 0 //0-验证码 1-密码

    init {
        // Starting empty keeps the isNullOrBlank check and the toString calls from seeing null;
        // code is not initialised here, so toString on an unset code yields the text "null".
        account.value = ""
        password.value = ""
    }

    /**
     * 登录按钮事件
     */
    var loginOnClickCommand: BindingCommand<Any> = BindingCommand(object : BindingAction {
        override fun call() {
            loginRequest.value = true
        }
    })

    /**
     * 点击登录，切换loginRequest中的值，触发网络请求
     */
    var loginResult: LiveData<Resource<VipResponse<TokenInfo>>> =
        Transformations.switchMap<Boolean, Resource<VipResponse<TokenInfo>>>(
            loginRequest
        ) { loginRequest ->
            if (!loginRequest) {
                // A false request maps to an empty LiveData, so no login call is made.
                AbsentLiveData.create()
            } else {
                if (loginType == 0) {
                    vipRepository.loginCode(
                        account.value.toString(),
                        code.value.toString()
                    )
                } else {
                    // The password is sent as its lowercase hex MD5 digest rather than as typed.
                    val md5Pwd = EncryptUtils.encryptMD5ToString(password.value.toString())
                        .lowercase()
                    vipRepository.login(
                        account.value.toString(),
                        md5Pwd
                    )
                }
            }
        }

    /**
     * @param view 跳转注册界面
     */
    fun jumpRegisterActivity(view: View) {
        // Started for a result with request code 1000; the cast throws ClassCastException if the
        // view's context is not an Activity.
        ARouter.getInstance().build("/vip/register/registerActivity").navigation(
            view.context as Activity,
            1000
        )
    }

    /**
     * @param view 跳转重置密码界面
     */
    fun jumpResetPwdActivity(view: View) {
        // Request code 2000 keeps the reset screen's result apart from registration's 1000.
        ARouter.getInstance().build("/vip/reset/resetPwdActivity")
            .navigation(view.context as Activity, 2000)
    }

    /**
     * @return LiveData<Resource<Any>> <p>发送登录验证码</P>
     */
    fun sendLoginVerCode(): LiveData<Resource<Any>> {
        // A blank or unset account shows a toast and returns an empty LiveData instead of
        // requesting a code.
        return if (account.value.isNullOrBlank()) {
            ToastUtils.showShort(com.blankj.utilcode.util.Utils.getApp().getString(R.string.vip_phone_empty_error_tip))
            AbsentLiveData.create()
        } else {
            vipRepository.sendLoginVerCode(account.value.toString())
        }
    }
}
