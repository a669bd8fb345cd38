package com.pelvevo.vip.ui.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.pelvevo.lib_common.base.BaseActivity
import com.pelvevo.vip.BR
import com.pelvevo.vip.R
import com.pelvevo.vip.databinding.VipActivityLoginBinding

/**
 * 登录页: holds the login form (LoginFragment). Opened by route, with the screen to open after
 * signing in as extra redirectUrl, or for a result (RESULT_OK once signed in).
 */
class LoginActivity : BaseActivity<VipActivityLoginBinding, LoginViewModel>() {

    private val viewModel by viewModels<LoginViewModel>()

    override fun initViewModel() = viewModel

    override fun bindingLayoutRes(savedInstanceState: Bundle?) = R.layout.vip_activity_login

    override fun initVariableId() = BR.loginViewModel

    /**
     * Register (1000) and reset password (2000) hand back the account to sign in with; the
     * profile screen (LoginFragment.IMPROVE_PROFILE) ends the sign-in of a new account.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == LoginFragment.IMPROVE_PROFILE) {
            setResult(RESULT_OK)
            finish()
        } else if (data != null) {
            viewModel.account.value = data.getStringExtra("userName")
            viewModel.password.value = data.getStringExtra("pwd")
            (supportFragmentManager.findFragmentById(R.id.vip_activity_login_fragment) as LoginFragment)
                .passwordLogin(requestCode == 1000)
        }
    }
}
