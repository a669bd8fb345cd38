/*
 * Holds the editable profile fields of a user screen and turns a button command into a profile
 * update. doRequestClickCommand sets request to true. The switchMap in init then calls the
 * repository with the userId stored in MMKV and the current nickname, sex and avatar, and exposes
 * the result through requestResult. That call only runs while requestResult has an active
 * observer. Avatar files are uploaded separately through upload.
 */
package com.pelvevo.vip.ui.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.tencent.mmkv.MMKV
import com.pelvevo.vip.base.livedata.AbsentLiveData
import com.pelvevo.vip.binding.BindingAction
import com.pelvevo.vip.binding.BindingCommand
import com.pelvevo.vip.network.Resource
import com.pelvevo.vip.repository.VipRepository
import com.pelvevo.vip.util.Utils

import java.io.File

class UserViewModel(
    private val vipRepository: VipRepository = Utils.getVipRepository()
) : ViewModel() {

    var userAvatar = MutableLiveData<String>()

    var userNickName = MutableLiveData<String>()
    var userSex = 1

    var updateUserInfoButtonEnable = MutableLiveData<Boolean>()
    var request = MutableLiveData<Boolean>()

    var doRequestClickCommand: BindingCommand<Any> = BindingCommand<Any>(BindingAction {
        request.value = true
    })

    var requestResult : LiveData<Resource<Any>>

    init {
        // Starting at empty strings keeps the toString() calls below from sending the text "null"
        // before the user edits a field.
        userAvatar.value = ""
        userNickName.value = ""
        updateUserInfoButtonEnable.value = true
        // Each true emitted on request submits the current user info; false yields an empty source.
        requestResult = Transformations.switchMap(
            request
        ) {
            if (it){

                vipRepository.updateUserInfo(
                    MMKV.defaultMMKV().decodeInt("userId"),
                    userNickName.value.toString(),
                    userSex,
                    userAvatar.value.toString()
                )
            }else{
                AbsentLiveData.create()
            }

        }

    }

    fun upload(file: File) : LiveData<Resource<String>> {
       return vipRepository.uploadFile(file);
    }

}
