/*
 * Data binding adapters that let layout XML set a view's visibility, its enabled state, an image
 * loaded from a URL, and a click command. Each method is marked @JvmStatic so the generated
 * binding code can call it as a plain static method.
 */
package com.pelvevo.vip.binding

import android.view.View
import androidx.databinding.BindingAdapter
import com.blankj.utilcode.util.StringUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit

/**
 * 自定义BindingAdapter
 *
 *
 */
object BindingAdapters {
    //防抖动时间
    private const val CLICK_INTERVAL: Long = 3

    @BindingAdapter("visibleGone")
    @JvmStatic
    fun showHide(view: View, show: Boolean) {
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    @BindingAdapter("isEnable")
    @JvmStatic
    fun isEnable(view: View, enable: Boolean) {
        view.isEnabled = enable
    }

    @BindingAdapter("imageUrl")
    @JvmStatic
    fun showImageUrl(imageView: SimpleDraweeView, url: String?) {
        // A null or empty URL returns early and leaves whatever image the view already shows.
        if (StringUtils.isEmpty(url)) {
            return
        }
        imageView.setImageURI(url)
    }

    /**
     * With requireAll false, a layout that omits isThrottleFirst passes false, so clicks are
     * throttled: for clicks at 0 s, 1 s and 3.5 s, the command runs only at 0 s and 3.5 s.
     */
    @BindingAdapter(requireAll = false, value = ["onClickCommand", "isThrottleFirst"])
    @JvmStatic
    fun onClickCommand(
        view: View,
        clickCommand: BindingCommand<Any>,
        isThrottleFirst: Boolean
    ) {
        // 点击防抖动：isThrottleFirst为true时不做防抖
        if (isThrottleFirst) {
            view.clicks()
                .subscribe { clickCommand.execute() }
        } else {
            view.clicks()
                .throttleFirst(CLICK_INTERVAL, TimeUnit.SECONDS)
                .subscribe { clickCommand.execute() }
        }
    }
}
