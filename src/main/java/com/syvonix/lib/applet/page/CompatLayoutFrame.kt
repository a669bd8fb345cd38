/*
 * A FrameLayout whose setLayoutTransition goes through a private check that drops the call on one
 * brand and product running API 22, and passes it to FrameLayout unchanged everywhere else.
 */
package com.syvonix.lib.applet.page

import android.animation.LayoutTransition
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout

class CompatLayoutFrame @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private fun setLayoutTransitionCompatibility(transition: LayoutTransition?) {
        // All three conditions must match, and a null transition is dropped too, so an existing
        // transition cannot be cleared on that device.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 && Build.BRAND == "GiONEE" && Build.PRODUCT == "GN9008") {
            // Layout transitions are not applied on this device model
            return
        }
        super.setLayoutTransition(transition)
    }

    override fun setLayoutTransition(transition: LayoutTransition?) {
        setLayoutTransitionCompatibility(transition)
    }
}
