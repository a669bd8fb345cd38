/*
 * Hosts the password-reset screen and binds its layout to a ResetPwdViewModel, the same instance
 * its fragments get through activityViewModels. The generated injector fills isNativeIncome from
 * the intent extras. The title bar's action 2 and the back key both lead to onExit, which also
 * closes LoginActivity through AppManager when isNativeIncome is true.
 */
package com.pelvevo.vip.ui.reset

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.pelvevo.lib_common.base.AppManager
import com.pelvevo.vip.BR
import com.pelvevo.vip.R
import com.pelvevo.lib_common.base.BaseActivity
import com.pelvevo.vip.databinding.VipActivityResetPwdBinding
import com.pelvevo.vip.ui.login.LoginActivity

class ResetPwdActivity :
    BaseActivity<VipActivityResetPwdBinding, ResetPwdViewModel>() {

    @JvmField
    var isNativeIncome = false

    private val viewModel by viewModels<ResetPwdViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any onExit call, or isNativeIncome would still hold its false default.
        ARouter.getInstance().inject(this)
        setListener()
    }

    private fun setListener() {
        mBinding?.vipCommonTitleBar?.setListener { _, action, _ ->
            when (action) {
                2 -> onExit()
                else -> {}
            }
        }
    }
    override fun initViewModel(): ResetPwdViewModel = viewModel

    override fun bindingLayoutRes(savedInstanceState: Bundle?): Int = R.layout.vip_activity_reset_pwd

    override fun initVariableId(): Int = BR.resetPwdViewModel

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExit()
            // Returning false without calling super stops the default back handling from running
            // after onExit.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun onExit() {
        if (isNativeIncome) {
            AppManager.instance.finishActivity(LoginActivity::class.java)
        }
        finish()
    }

}
