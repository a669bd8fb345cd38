/*
 * Base fragment that inflates a data-binding layout in onCreateView, attaches the view model from
 * initViewModel in onActivityCreated, and wraps the binding root in a Gloading holder on first use
 * of any show method. Order matters: the binding must exist before the holder or view model is
 * attached, and the holder is dropped in onDestroyView so a recreated view gets a fresh wrapper.
 */
package com.pelvevo.lib_common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.billy.android.loading.Gloading

/**
 * @desc : fragment基类
 *
 */
abstract class BaseFragment<V : ViewDataBinding, VM : ViewModel?> : Fragment() {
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

    protected open fun initLoadingStatusViewIfNeed() {
        if (mHolder == null) {
            // Wraps the binding root rather than the fragment, so calling a show method before
            // onCreateView has set mBinding throws.
            mHolder = Gloading.getDefault().wrap(mBinding!!.getRoot())
                    .withRetry(object : Runnable {
                        override fun run() {
                            onLoadRetry()
                        }
                    })
        }
    }

    protected open fun onLoadRetry() {}

    /**
     * 视图资源id
     */
    protected abstract fun bindingLayoutRes(savedInstanceState: Bundle?): Int

    abstract fun initViewModel(): VM

    abstract fun initVariableId(): Int


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        mBinding = DataBindingUtil.inflate(inflater, bindingLayoutRes(savedInstanceState), container, false)
        mBinding!!.setLifecycleOwner(this)
        return mBinding!!.getRoot()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = initViewModel()
        if (null != viewModel) {
            mBinding!!.setVariable(initVariableId(), viewModel)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHolder = null
    }

}
