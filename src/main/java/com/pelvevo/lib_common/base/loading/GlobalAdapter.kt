package com.pelvevo.lib_common.base.loading

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.billy.android.loading.Gloading

/**
 * Status views of the pages that Gloading wraps: a spinner over the page while loading, a note
 * (tap to retry) when loading failed or found nothing, none once loaded.
 */
class GlobalAdapter : Gloading.Adapter {
    override fun getView(holder: Gloading.Holder, convertView: View?, status: Int): View? {
        val context = holder.context
        return when (status) {
            Gloading.STATUS_LOAD_SUCCESS -> null
            Gloading.STATUS_LOADING -> FrameLayout(context).apply {
                isClickable = true
                addView(ProgressBar(context), FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
            else -> TextView(context).apply {
                gravity = Gravity.CENTER
                text = if (status == Gloading.STATUS_LOAD_FAILED) "加载失败，点击重试" else "暂无数据"
                setOnClickListener { holder.retryTask?.run() }
            }
        }
    }
}
