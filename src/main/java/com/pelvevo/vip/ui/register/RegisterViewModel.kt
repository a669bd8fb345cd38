/*
 * Holds the registration form and turns user actions into repository requests. The register
 * command checks the password, then flips a trigger whose switchMap sends the MD5-hashed password.
 * sendVerCode flips another trigger that requests a code for the account. A false trigger maps to
 * AbsentLiveData, so no request is made.
 */
package com.pelvevo.vip.ui.register

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.pelvevo.vip.R
import com.pelvevo.vip.base.livedata.AbsentLiveData
import com.pelvevo.vip.binding.BindingAction
import com.pelvevo.vip.binding.BindingCommand
import com.pelvevo.vip.network.Resource
import com.pelvevo.vip.network.VipResponse
import com.pelvevo.vip.repository.VipRepository
import com.pelvevo.vip.util.Utils
import java.util.Locale

/**
 * 文件作用：注册页面 注册按钮LiveData
 */
class RegisterViewModel(private val vipRepository: VipRepository = Utils.getVipRepository()) :
    ViewModel() {
    var registerButtonEnable = MutableLiveData<Boolean>()

    var account = MutableLiveData("")
    var code = MutableLiveData("")
    var password = MutableLiveData("")

    /**
     * Private trigger; each time it is set to true, the switchMap below runs again.
     */
    private var registerRequest = MutableLiveData<Boolean>()

    var sendVerCodeRequest = MutableLiveData<Boolean>(false)

    lateinit var registerOnClickCommand: BindingCommand<Any>

    lateinit var registerResult: LiveData<Resource<VipResponse<Any>>>

    lateinit var sendVerCodeResult: LiveData<Resource<Any>>

    init {
        registerOnClickCommand = BindingCommand(BindingAction {
            // 密码须为6-16位，且不能只含字母、数字或符号中的一种
            if (!RegexUtils.isMatch("^(?![A-Za-z]+$)(?!\\d+$)(?![\\W_]+$)\\S{6,16}$", password.value)) {
                // A failing password, such as "abcdefg" (letters only) or "ab12" (too short), only
                // shows a toast and never sets registerRequest.
                ToastUtils.showShort(
                    com.blankj.utilcode.util.Utils.getApp().getString(R.string.vip_pwd_invalid_error_tip)
                )
                return@BindingAction
            }
            registerRequest.value = true
        })

        registerResult = Transformations.switchMap(registerRequest) {
            if (it) {
                // Field values are read when the trigger fires, and the password is sent as a
                // lowercase hex MD5 digest rather than as plain text.
                val encryptPw = EncryptUtils.encryptMD5ToString(password.value.toString())
                    .lowercase(Locale.getDefault())
                return@switchMap vipRepository.register(
                    account.value.toString(),
                    encryptPw,
                    code.value.toString()
                )
            }
            return@switchMap AbsentLiveData.create()
        }

        sendVerCodeResult = Transformations.switchMap(sendVerCodeRequest) {
            if (it) {
                vipRepository.sendVerCode(account.value.toString(), 1)
            } else {
                AbsentLiveData.create()
            }
        }
    }

    fun sendVerCode() {
        // Only blankness and length are checked: "13800000000" gives true and "1380000000" gives
        // false, while digits are not enforced.
        sendVerCodeRequest.value = !account.value.isNullOrBlank() && account.value?.length == 11
    }
}
