/*
 * Collects the old, new and confirmation passwords in LiveData fields and starts a password update
 * through the repository. The submit command only validates input and sets the private request
 * flag. requestResult reacts to that flag by switching to the repository's LiveData, so the UI
 * must observe requestResult for the update to run.
 */
package com.pelvevo.vip.ui.pwd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.pelvevo.vip.R
import com.pelvevo.vip.base.livedata.AbsentLiveData
import com.pelvevo.vip.binding.BindingAction
import com.pelvevo.vip.binding.BindingCommand
import com.pelvevo.vip.network.Resource
import com.pelvevo.vip.network.VipResponse
import com.pelvevo.vip.repository.VipRepository
import com.pelvevo.vip.util.Utils

class PwdUpdateViewModel(private  val vipRepository: VipRepository = Utils.getVipRepository()) : ViewModel() {
    var updatePwdButtonEnable = MutableLiveData<Boolean>()
    var originPwd = MutableLiveData<String>()
    var newPwd =  MutableLiveData<String>()
    var confirmPwd = MutableLiveData<String>()
    private val request = MutableLiveData<Boolean>()


    /**
     * Starting from empty strings means the three fields are non-null before any input arrives.
     */
    init {
        originPwd.value = ""
        newPwd.value = ""
        confirmPwd.value = ""
    }


    /**
     * 修改密码请求
     */
    var doSubmitClickCommand: BindingCommand<Any> = BindingCommand<Any>(object : BindingAction {
        override fun call() {

            // 6-16 non-space characters, not only letters, only digits or only symbols
            if (!RegexUtils.isMatch(
                    "^(?![A-Za-z]+\$)(?!\\d+\$)(?![\\W_]+\$)\\S{6,16}\$",
                    newPwd.value)){
                // For example, "abc123" passes. "abcdef", "123456", "!@#$%^" and "ab 123" all fail
                // and show this tip.
                ToastUtils.showShort(com.blankj.utilcode.util.Utils.getApp().getString(R.string.vip_pwd_invalid_error_tip))
                return
            }

            if (!StringUtils.equals(newPwd.value,confirmPwd.value)){
                ToastUtils.showShort(com.blankj.utilcode.util.Utils.getApp().getString(R.string.vip_pwd_confirm_error_tip))
                return
            }
            // Every assignment of true reaches switchMap again, repeats included.
            request.value = true
        }
    })

    /**
     * Only a true flag triggers a repository call; false maps to AbsentLiveData.
     */
    var requestResult: LiveData<Resource<VipResponse<Any>>> = Transformations.switchMap(request) {
        if (it){
            // Both passwords are sent as lowercase hex MD5 digests rather than as typed. The old
            // password is hashed without any format check.
            vipRepository.updatePwd(EncryptUtils.encryptMD5ToString(originPwd.value.toString()).lowercase(),
                EncryptUtils.encryptMD5ToString(newPwd.value.toString()).lowercase())
        }else{
            AbsentLiveData.create()
        }
    }
}
