/*
 * Drives the registration screen: the layout is bound to a RegisterViewModel shared with the host
 * activity, and the register button is enabled only while all inputs are valid. A code request
 * starts a 60-second countdown on the code button, and that countdown is cancelled when the view
 * is destroyed.
 */
package com.pelvevo.vip.ui.register

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import androidx.fragment.app.activityViewModels
import com.blankj.utilcode.util.StringUtils
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.jakewharton.rxbinding4.widget.textChanges
import com.pelvevo.vip.BR
import com.pelvevo.vip.R
import com.pelvevo.lib_common.base.BaseFragment
import com.pelvevo.vip.databinding.VipFragmentRegisterBinding
import io.reactivex.rxjava3.core.Observable

/**
 * 文件作用：注册页面
 */
class RegisterFragment : BaseFragment<VipFragmentRegisterBinding, RegisterViewModel>() {
    private var countDownTimer: CountDownTimer? = null

    /**
     * Scoped to the activity, so the same instance and its form state outlive this fragment's
     * view.
     */
    private val viewModel: RegisterViewModel by activityViewModels()

    override fun bindingLayoutRes(savedInstanceState: Bundle?): Int = R.layout.vip_fragment_register

    override fun initVariableId() = BR.registerViewModel

    override fun initViewModel(): RegisterViewModel = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.vipRegisterTvAgreement.text = Html.fromHtml(getString(R.string.vip_agreement))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setListener()
    }

    @SuppressLint("CheckResult")
    private fun setListener() {
        // combineLatest emits only once every source has produced a value, and the RxBinding
        // sources emit their current state on subscription, so the button state is set right away.
        // A 10-digit phone, an empty code or password, or an unchecked box each give false.
        Observable.combineLatest(
            mBinding.vipRegisterPhone.textChanges(),
            mBinding.vipRegisterCode.textChanges(),
            mBinding.vipRegisterPwd.textChanges(),
            mBinding.vipRegisterCkAgreement.checkedChanges()
        ) { account: CharSequence, code: CharSequence, pwd: CharSequence, agreement: Boolean ->
            return@combineLatest !StringUtils.isEmpty(account) && account.length == 11 && !StringUtils.isEmpty(
                code
            ) && !StringUtils.isEmpty(pwd) && agreement
        }
            .subscribe {
                viewModel.registerButtonEnable.value = it
            }


        mBinding.vipRegisterPhoneClear.setOnClickListener {
            viewModel.account.value = ""
        }


        mBinding.vipVerCode.setOnClickListener {
            // sendVerCode sets sendVerCodeRequest synchronously, so it can be read right after;
            // the countdown starts only for an 11-character account, and otherwise the button is
            // re-enabled.
            mBinding.vipVerCode.isEnabled = false
            viewModel.sendVerCode()
            if (viewModel.sendVerCodeRequest.value!!) {
                startCountDownTimer()
            } else {
                mBinding.vipVerCode.isEnabled = true
            }
        }

    }


    /**
     * 点击获取验证码开始60秒倒计时
     */
    private fun startCountDownTimer() {

        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mBinding.vipVerCode.isEnabled = false
                // Shows whole seconds left; for example, 59500 ms gives "59".
                mBinding.vipVerCode.text = "" + millisUntilFinished / 1000
            }

            override fun onFinish() {
                mBinding.vipVerCode.isEnabled = true
                mBinding.vipVerCode.text = getString(R.string.vip_register_get_ver_code)
            }
        }.start()
    }

    override fun onDestroyView() {
        // Stops ticks that would otherwise write to the binding after the view is gone.
        countDownTimer?.let {
            it.cancel()
        }
        super.onDestroyView()
    }
}
