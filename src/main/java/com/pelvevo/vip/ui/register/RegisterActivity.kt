/*
 * Shows the registration screen and observes two results from the view model: the registration
 * itself and the sending of a verification code. Both observers show the loading view on LOADING
 * and hide it on SUCCESS or ERROR. A successful registration also returns the entered account and
 * password to the caller and closes the screen.
 */
package com.pelvevo.vip.ui.register

import android.app.Activity
import android.os.Bundle

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ToastUtils
import com.pelvevo.vip.BR
import com.pelvevo.vip.R
import com.pelvevo.lib_common.base.BaseActivity
import com.pelvevo.vip.databinding.VipActivityRegisterBinding
import com.pelvevo.vip.network.Status
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class RegisterActivity : BaseActivity<VipActivityRegisterBinding, RegisterViewModel>() {
    /**
     * initViewModel hands this same instance to the base class, so both share one view model.
     */
    private val viewModel by viewModels<RegisterViewModel>();

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setListener()
    }

    /**
     * 绑定监听事件
     */
    private fun setListener(){
        // The left title-bar button closes the screen without setting a result.
        mBinding?.vipCommonTitleBar?.setListener { view, action, _ ->
            // 点击关闭按钮，关闭页面
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON){
                finish()
            }
        }

        // 注册回调
        viewModel.registerResult?.observe(this, Observer { resource ->
            when(resource.status){
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    ToastUtils.showShort(getString(R.string.vip_register_success))
                    showLoadSuccess()
                    // The account and password are written into the intent that started this
                    // screen and returned with RESULT_OK.
                    intent.putExtra("userName", viewModel.account.value.toString())
                    intent.putExtra("pwd",viewModel.password.value.toString())
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                // An error only hides the loading view; this observer shows no message.
                Status.ERROR -> showLoadSuccess()
            }
        })


        // A null resource is skipped by the let block.
        viewModel.sendVerCodeResult?.observe(this,{resource->
           resource?.let {
               when(it.status){
                   Status.LOADING -> showLoading()
                   Status.SUCCESS -> {
                       ToastUtils.showShort(getString(R.string.vip_send_ver_code_success))
                       showLoadSuccess()
                   }
                   Status.ERROR -> showLoadSuccess()
               }
           }
        })
    }

    override fun initViewModel() = viewModel

    override fun bindingLayoutRes(savedInstanceState: Bundle?) = R.layout.vip_activity_register

    override fun initVariableId() = BR.registerViewModel
}
