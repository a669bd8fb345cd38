/*
 * Hosts the user screens with an activity-scoped UserViewModel bound through data binding. It
 * tints the status bar with the primary color and turns the back key into a finish with RESULT_OK.
 */
package com.pelvevo.vip.ui.user

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils
import com.pelvevo.vip.BR
import com.pelvevo.vip.R
import com.pelvevo.lib_common.base.BaseActivity
import com.pelvevo.vip.databinding.VipUserBinding

class UserActivity : BaseActivity<VipUserBinding, UserViewModel>() {

    /**
     * Fragments that use activityViewModels for UserViewModel receive this same instance.
     */
    private val viewModel: UserViewModel by viewModels()

    override fun initViewModel(): UserViewModel {
        return viewModel
    }

    override fun bindingLayoutRes(savedInstanceState: Bundle?): Int {
        return R.layout.vip_user
    }

    override fun initVariableId(): Int {
        return BR.userViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(
            window,
            ContextCompat.getColor(this, R.color.colorPrimary),
            0
        )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed here and always reports RESULT_OK. Returning false skips the default
        // back handling, and every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun onExit() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
