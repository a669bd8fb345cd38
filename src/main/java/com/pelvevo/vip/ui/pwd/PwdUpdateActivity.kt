/*
 * Password-change screen that binds PwdUpdateViewModel to its layout and sends both the back key
 * and the title bar's type-2 click through onExit. ARouter injection in onCreate fills
 * isNativeIncome from the intent. When that flag is true, leaving also finishes LoginActivity, so
 * the user does not land back on the login page.
 */
package com.pelvevo.vip.ui.pwd

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.pelvevo.lib_common.base.AppManager
import com.pelvevo.vip.BR
import com.pelvevo.vip.R
import com.pelvevo.lib_common.base.BaseActivity
import com.pelvevo.vip.databinding.VipActivityPwdUpdateBinding
import com.pelvevo.vip.ui.login.LoginActivity

/**
 * @description : 修改密码页
 */
class PwdUpdateActivity : BaseActivity<VipActivityPwdUpdateBinding, PwdUpdateViewModel>() {

    /**
     * JvmField exposes a plain public field that the injector assigns directly; it stays false
     * unless the intent carries the extra.
     */
    @JvmField
    var isNativeIncome = false // 是否由native跳过来
    private val viewModel by viewModels<PwdUpdateViewModel>()

    override fun initViewModel() = viewModel

    override fun bindingLayoutRes(savedInstanceState: Bundle?) = R.layout.vip_activity_pwd_update

    override fun initVariableId() = BR.viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setListener()
    }

    /**
     * 返回键监听
     * @param keyCode Int
     * @param event KeyEvent?
     * @return Boolean
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExit()
            // Returning false after onExit skips the default back handling, because the activity
            // is already finishing.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 注册监听事件
     */
    private fun setListener() {
        mBinding?.vipCommonTitleBar?.setListener { view, type, _ ->
            when (type) {
                2 -> onExit()
            }
        }
    }

    /**
     * 关闭当前页面，由native跳转而来时同时关闭登录页
     */
    private fun onExit() {
        if (isNativeIncome){
            AppManager.instance.finishActivity(LoginActivity::class.java)
        }
        finish()
    }
}
