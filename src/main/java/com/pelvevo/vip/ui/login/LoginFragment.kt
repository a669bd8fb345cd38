package com.pelvevo.vip.ui.login

import android.app.Activity
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import androidx.databinding.ViewStubProxy
import androidx.fragment.app.activityViewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.pelvevo.lib_common.base.BaseFragment
import com.pelvevo.pay.bean.TokenInfo
import com.pelvevo.vip.BR
import com.pelvevo.vip.R
import com.pelvevo.vip.constant.ARouterConstant
import com.pelvevo.vip.constant.Constants
import com.pelvevo.vip.databinding.ViewPhoneCodeLayoutBinding
import com.pelvevo.vip.databinding.ViewPhonePwdLayoutBinding
import com.pelvevo.vip.databinding.VipFragmentLoginBinding
import com.pelvevo.vip.network.Status
import com.pelvevo.vip.util.Utils
import com.tencent.mmkv.MMKV

/**
 * 登录表单: sign-in by SMS code or by password (one tab each, the form of each in its view stub)
 * on the LoginActivity's LoginViewModel. The login button is enabled for an 11-digit phone with
 * its code or password. A signed-in account's token is kept (Room and MMKV), then the screen named
 * by redirectUrl opens, or the caller gets RESULT_OK; a newly registered account first completes
 * its profile.
 */
class LoginFragment : BaseFragment<VipFragmentLoginBinding, LoginViewModel>() {

    companion object {
        const val IMPROVE_PROFILE = 3000
    }

    private val viewModel: LoginViewModel by activityViewModels()
    private var newAccount = false

    override fun bindingLayoutRes(savedInstanceState: Bundle?) = R.layout.vip_fragment_login

    override fun initVariableId() = BR.loginViewModel

    override fun initViewModel() = viewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val tabs = mBinding.loginTabLayout
        tabs.addTab(tabs.newTab().setText("验证码登录"))
        tabs.addTab(tabs.newTab().setText("密码登录"))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showForm(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        showForm(0)
        listOf(viewModel.account, viewModel.code, viewModel.password).forEach {
            it.observe(viewLifecycleOwner) { updateLoginEnable() }
        }
        viewModel.loginResult.observe(viewLifecycleOwner) { resource ->
            when (resource?.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    showLoadSuccess()
                    resource.data?.data?.let { signedIn(it) }
                }
                Status.ERROR -> showLoadSuccess()
                null -> {}
            }
        }
    }

    /** Shows the password form with the account handed back by register or reset password. */
    fun passwordLogin(registered: Boolean) {
        newAccount = registered
        mBinding.loginTabLayout.getTabAt(1)?.select()
    }

    private fun showForm(type: Int) {
        viewModel.loginType = type
        val shown = if (type == 0) mBinding.viewStubPhoneCode else mBinding.viewStubPhonePwd
        val hidden = if (type == 0) mBinding.viewStubPhonePwd else mBinding.viewStubPhoneCode
        if (!shown.isInflated) {
            shown.viewStub?.inflate()
            setUpForm(shown)
        }
        shown.root.visibility = View.VISIBLE
        if (hidden.isInflated) {
            hidden.root.visibility = View.GONE
        }
        updateLoginEnable()
    }

    private fun setUpForm(stub: ViewStubProxy) {
        val form = stub.binding ?: return
        form.lifecycleOwner = viewLifecycleOwner
        form.setVariable(BR.loginViewModel, viewModel)
        if (form is ViewPhoneCodeLayoutBinding) {
            form.vipPhoneClear.setOnClickListener { viewModel.account.value = "" }
            form.vipExitLogin.setOnClickListener { activity?.finish() }
            form.sendCode.setOnClickListener {
                viewModel.sendLoginVerCode().observe(viewLifecycleOwner) { resource ->
                    when (resource?.status) {
                        Status.LOADING -> showLoading()
                        Status.SUCCESS -> {
                            ToastUtils.showShort(getString(R.string.vip_send_ver_code_success))
                            showLoadSuccess()
                        }
                        else -> showLoadSuccess()
                    }
                }
            }
        } else if (form is ViewPhonePwdLayoutBinding) {
            form.vipPhoneClear.setOnClickListener { viewModel.account.value = "" }
            form.vipExitLogin.setOnClickListener { activity?.finish() }
            form.vipLoginPwdSwitch.setOnClickListener { togglePassword(form.vipLoginPwd) }
        }
    }

    private fun togglePassword(field: EditText) {
        field.transformationMethod = if (field.transformationMethod is PasswordTransformationMethod) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
    }

    private fun updateLoginEnable() {
        val secret = if (viewModel.loginType == 0) viewModel.code.value else viewModel.password.value
        viewModel.loginButtonEnable.value = viewModel.account.value?.length == 11 && !secret.isNullOrEmpty()
    }

    private fun signedIn(info: TokenInfo) {
        val kv = MMKV.defaultMMKV()
        kv.encode(Constants.SP_TOKEN_KEY, info.token)
        kv.encode(Constants.SP_REFRESH_TOKEN_KEY, info.refreshToken)
        kv.encode(Constants.SP_USER_ID_KEY, info.userId)
        kv.encode(Constants.SP_USERNAME_KEY, info.userName)
        Utils.getAppExecutors().diskIO().execute { Utils.getVipDatabase().loginDao().insertToken(info) }
        val activity = requireActivity()
        val redirectUrl = activity.intent.getStringExtra("redirectUrl")
        when {
            !redirectUrl.isNullOrEmpty() ->
                ARouter.getInstance().build(redirectUrl).withBoolean("isNativeIncome", true).navigation(activity)
            newAccount ->
                ARouter.getInstance().build(ARouterConstant.VIP_USER_ACTIVITY).navigation(activity, IMPROVE_PROFILE)
            else -> {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }
}
