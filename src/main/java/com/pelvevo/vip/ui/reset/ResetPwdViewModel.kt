/*
 * Drives a password-reset screen. Data-bound fields hold the account, code and password; the click
 * command checks the password and sets request, which requestResult maps through switchMap into a
 * repository reset call. sendVerCode runs separately and returns an empty LiveData for a blank
 * account.
 */
package com.pelvevo.vip.ui.reset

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

class ResetPwdViewModel (
    private val vipRepository : VipRepository = Utils.getVipRepository()
    ): ViewModel(){

    var resetPwdButtonEnable = MutableLiveData<Boolean>()
    var account = MutableLiveData<String>()
    var code = MutableLiveData<String>()
    var password = MutableLiveData<String>()

    var request = MutableLiveData<Boolean>()

    /**
     * Only a true value on request starts a reset call; false maps to AbsentLiveData, so nothing
     * is sent.
     */
    var requestResult: LiveData<Resource<VipResponse<Any>>> = Transformations.switchMap(request) { go ->
        if (go) {
            // The password is sent as a lowercase MD5 hex digest
            val pwd = EncryptUtils.encryptMD5ToString(password.value.toString()).lowercase()
            vipRepository.resetPwd(account.value.toString(), pwd, code.value.toString())
        } else {
            AbsentLiveData.create()
        }
    }

    var doRequestClickCommand: BindingCommand<Any> = BindingCommand<Any>(
        BindingAction {
            // 6-16 non-space characters, not only letters, only digits or only symbols
            if(!RegexUtils.isMatch("^(?![A-Za-z]+$)(?!\\d+$)(?![\\W_]+$)\\S{6,16}\$",password.value)){
                ToastUtils.showShort(com.blankj.utilcode.util.Utils.getApp().getString(R.string.vip_pwd_invalid_error_tip))
                return@BindingAction
            }
            // Nothing is sent until this is set, and switchMap only runs while requestResult has
            // an active observer.
            request.value = true
        }
    )


    fun sendVerCode(): LiveData<Resource<Any>> {
        // Null, empty and whitespace-only accounts all skip the repository call.
        if (account.value.isNullOrBlank()) {
            return AbsentLiveData.create()
        }
        return vipRepository.sendVerCode(account.value.toString(), 1)
    }


}
