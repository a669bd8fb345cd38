/*
 * Drives the reset-password form. It merges the phone, code and password text streams into the
 * view model's resetPwdButtonEnable flag and asks for a verification code, with a 60-second
 * countdown on the send button. It also toggles password visibility and reacts to the reset
 * request's status. The view model comes from the activity's store, so it is the instance
 * ResetPwdActivity binds. On success the account and password go back to the caller as RESULT_OK
 * extras on the activity's intent.
 */
package com.pelvevo.vip.ui.reset

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding4.widget.textChanges
import com.pelvevo.vip.BR
import com.pelvevo.vip.R
import com.pelvevo.lib_common.base.BaseFragment
import com.pelvevo.vip.databinding.VipFragmentResetPwdBinding
import com.pelvevo.vip.network.Status
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function3

class ResetPwdFragment :
    BaseFragment<VipFragmentResetPwdBinding, ResetPwdViewModel>() {

    private val viewModel by activityViewModels<ResetPwdViewModel>()
    /**
     * True while the password field masks its text, which is the starting state.
     */
    private var isHiddenPwd = true
    private var countDownTimer: CountDownTimer? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setListener()
    }

    override fun onDestroyView() {
        // Cancelled here because onTick and onFinish dereference mBinding!!, which would fail once
        // the view is gone.
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    private fun setListener() {
        addRequestObserver()
        // textChanges emits each field's current text on subscribe, so an initial value is pushed
        // right away. For example, a 10-character phone with code and password filled gives false,
        // and 11 characters gives true.
        Observable.combineLatest(mBinding!!.vipResetPwdPhone.textChanges(),mBinding!!.vipResetPwdCode.textChanges(),mBinding!!.vipResetPwdInput.textChanges(), Function3<CharSequence,CharSequence,CharSequence,Boolean>{ phone, code, pwd ->
                return@Function3 !StringUtils.isEmpty(phone) && phone != null && phone.length==11
                        && !StringUtils.isEmpty(code) && !StringUtils.isEmpty(pwd)
        }
        ).subscribe{
            viewModel.resetPwdButtonEnable?.value = it
        }
        mBinding!!.vipResetPwdPhoneClear.setOnClickListener { viewModel.account?.value = "" }
        // Each click calls sendVerCode again and attaches a new observer to its result, scoped to
        // the view lifecycle.
        mBinding!!.vipResetPwdSendCode.setOnClickListener { viewModel.sendVerCode()?.observe(viewLifecycleOwner,
            Observer {
                it ?: return@Observer
                when (it.status) {
                    // The button is disabled and the countdown starts at LOADING, before the
                    // request's outcome is known.
                    Status.LOADING -> {
                        mBinding!!.vipResetPwdSendCode.isEnabled = false
                        showLoading()
                        startCountDownTimer()
                    }
                    Status.SUCCESS -> {
                        ToastUtils.showShort(getString(R.string.vip_send_ver_code_success))
                        showLoadSuccess()
                    }
                    // Only the loading state is cleared; the countdown already running re-enables
                    // the button in onFinish.
                    Status.ERROR -> showLoadSuccess()
                }
            }
        ) }
        mBinding!!.vipResetPwdSwitch.setOnClickListener {
            if (isHiddenPwd) {
                //显示密码，隐藏密文
                isHiddenPwd = false
                mBinding!!.vipResetPwdInput.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                //隐藏密码，显示密文
                isHiddenPwd = true
                mBinding!!.vipResetPwdInput.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }

    private fun addRequestObserver() {
        // If requestResult is null, no observer is attached and reset results are never handled.
        viewModel.requestResult?.run {
            observe(viewLifecycleOwner, Observer {
                it ?: return@Observer
                when (it.status) {
                    Status.LOADING -> showLoading()
                    Status.SUCCESS -> {
                        ToastUtils.showShort(getString(R.string.vip_reset_pwd_success))
                        showLoadSuccess()
                        // The caller reads the new credentials from the "userName" and "pwd"
                        // extras of the returned intent.
                        activity?.intent?.putExtra("userName", viewModel.account.value.toString())
                        activity?.intent?.putExtra("pwd", viewModel.password.value.toString())
                        activity?.setResult(Activity.RESULT_OK, activity?.intent)
                        activity?.finish()

                    }
                    Status.ERROR -> {
                        showLoadSuccess()
                    }
                }
            })
        }
    }

    internal fun startCountDownTimer() {

        // 60000 ms in 1000 ms ticks; onTick shows whole seconds through integer division, so 59500
        // ms left displays 59.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Set on every tick so the button stays disabled for the whole countdown.
                mBinding!!.vipResetPwdSendCode.isEnabled = false
                mBinding!!.vipResetPwdSendCode.text = "" + millisUntilFinished / 1000
            }

            override fun onFinish() {
                // Only after the full 60 seconds does the button come back, with its original
                // label.
                mBinding!!.vipResetPwdSendCode.isEnabled = true
                mBinding!!.vipResetPwdSendCode.text = getString(R.string.vip_register_get_ver_code)
            }
        }
        (countDownTimer as CountDownTimer).start()
    }
    override fun bindingLayoutRes(savedInstanceState: Bundle?): Int {
        return R.layout.vip_fragment_reset_pwd
    }

    override fun initVariableId(): Int = BR.resetPwdViewModel

    override fun initViewModel(): ResetPwdViewModel = viewModel
}
