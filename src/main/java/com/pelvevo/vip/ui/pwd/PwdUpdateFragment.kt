package com.pelvevo.vip.ui.pwd

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.widget.EditText
import androidx.fragment.app.activityViewModels
import com.blankj.utilcode.util.ToastUtils
import com.pelvevo.lib_common.base.BaseFragment
import com.pelvevo.vip.BR
import com.pelvevo.vip.R
import com.pelvevo.vip.databinding.VipFragmentUpdatePwdBinding
import com.pelvevo.vip.network.Status

/**
 * 修改密码表单 on the PwdUpdateActivity's view model: the submit button is enabled once the three
 * fields are filled; a changed password leaves the screen the way the back key does.
 */
class PwdUpdateFragment : BaseFragment<VipFragmentUpdatePwdBinding, PwdUpdateViewModel>() {

    private val viewModel: PwdUpdateViewModel by activityViewModels()

    override fun bindingLayoutRes(savedInstanceState: Bundle?) = R.layout.vip_fragment_update_pwd

    override fun initVariableId() = BR.viewModel

    override fun initViewModel() = viewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listOf(viewModel.originPwd, viewModel.newPwd, viewModel.confirmPwd).forEach {
            it.observe(viewLifecycleOwner) {
                viewModel.updatePwdButtonEnable.value = !viewModel.originPwd.value.isNullOrEmpty()
                        && !viewModel.newPwd.value.isNullOrEmpty() && !viewModel.confirmPwd.value.isNullOrEmpty()
            }
        }
        mBinding.vipNewPwdSwitch.setOnClickListener { togglePassword(mBinding.vipNewPwd) }
        mBinding.vipConfirmPwdSwitch.setOnClickListener { togglePassword(mBinding.vipConfirmPwd) }
        viewModel.requestResult.observe(viewLifecycleOwner) { result ->
            when (result?.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    showLoadSuccess()
                    ToastUtils.showShort("密码修改成功")
                    requireActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null)
                }
                Status.ERROR -> showLoadSuccess()
                null -> {}
            }
        }
    }

    private fun togglePassword(field: EditText) {
        field.transformationMethod = if (field.transformationMethod is PasswordTransformationMethod) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
    }
}
