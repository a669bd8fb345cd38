/*
 * Passes a click to onThrottledClick only when ClickUtils.isFastClick() returns false, so clicks
 * it reports as too fast are dropped.
 */
package com.tortetra.android.common.widgets

import android.view.View
import com.welvilio.sdk.agent.d.a.n
import com.tortetra.android.common.utils.ClickUtils

/**
 * 防止按钮重复点击的监听器
 */
abstract class ThrottledClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        n.h(v, ThrottledClickListener::class.java)
        if (!ClickUtils.isFastClick()) {
            onThrottledClick(v)
        }
        n.g()
    }

    abstract fun onThrottledClick(v: View)
}
