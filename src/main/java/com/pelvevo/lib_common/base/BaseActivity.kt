/*
 * Base activity that inflates a data-binding layout in onCreate, binds the view model from
 * initViewModel to the variable id from initVariableId, and lazily wraps the activity in a
 * Gloading holder for loading, success, failure and empty states. Subclasses supply the layout,
 * view model and variable id, and override onLoadRetry to react to the retry action.
 */
package com.pelvevo.lib_common.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.billy.android.loading.Gloading

/**
 * @desc : 基类
 *
 */
abstract class BaseActivity<V : ViewDataBinding, VM : ViewModel?> : AppCompatActivity() {
    lateinit var mBinding: V
    private var viewModel: VM? = null
    private var mHolder: Gloading.Holder? = null

    protected fun showLoading() {
        initLoadingStatusViewIfNeed()
        mHolder?.showLoading()
    }

    protected fun showLoadSuccess() {
        initLoadingStatusViewIfNeed()
        mHolder?.showLoadSuccess()
    }

    protected fun showLoadFailed() {
        initLoadingStatusViewIfNeed()
        mHolder?.showLoadFailed()
    }

    protected fun showEmpty() {
        initLoadingStatusViewIfNeed()
        mHolder?.showEmpty()
    }

    /**
     * The holder is built on first use by any show method and then reused; its retry runnable
     * calls onLoadRetry.
     */
    protected open fun initLoadingStatusViewIfNeed() {
        if (mHolder == null) {
            mHolder = Gloading.getDefault()
                .wrap(this)
                .withRetry(object : Runnable {
                    override fun run() {
                        this@BaseActivity.onLoadRetry()
                    }
                })
        }
    }

    protected open fun onLoadRetry() {}

    /**
     * 视图资源id
     */
    abstract fun bindingLayoutRes(savedInstanceState: Bundle?): Int

    abstract fun initViewModel(): VM

    abstract fun initVariableId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(
            this@BaseActivity,
            bindingLayoutRes(savedInstanceState)
        )
        mBinding.lifecycleOwner = this as LifecycleOwner?
        viewModel = initViewModel()
        // A null view model leaves the binding variable unset.
        if (null != viewModel) {
            mBinding!!.setVariable(initVariableId(), viewModel)
        }
    }
}
