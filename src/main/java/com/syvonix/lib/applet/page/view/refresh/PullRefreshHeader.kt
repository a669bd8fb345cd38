/*
 * A white pull-to-refresh header that shows a spinning indicator next to a status text, driven by
 * PullRefreshLayout through the RefreshHeader2 callbacks. While the user drags, onMoving switches
 * the text between the pulling tip and the release tip as the offset crosses 1. onRefresh starts
 * the spinner and shows the refreshing tip, and onFinish stops the spinner. onReset and onPrepare
 * put the pulling tip back, and willRefresh is the only state kept between calls.
 */
package com.syvonix.lib.applet.page.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.viewDipToPxInt
import com.syvonix.lib.applet.file.viewPxToSp

class PullRefreshHeader @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshHeader2 {
    /**
     * True while the release tip is shown, so onMoving changes the text only when the offset
     * crosses the threshold, not on every move event.
     */
    private var willRefresh = false
    val chrysanthemumView: ChrysanthemumView
    val textView: TextView

    init {
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))

        val frameLayout = FrameLayout(context)
        addView(frameLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        (frameLayout.layoutParams as LayoutParams).gravity = Gravity.CENTER

        val relativeLayout = RelativeLayout(context)
        frameLayout.addView(relativeLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // These vertical margins pad the content, so they make up most of the laid-out height
            // that getHeaderHeight and getMaxDragHeight report.
            topMargin = this@PullRefreshHeader.viewDipToPxInt(32)
            bottomMargin = this@PullRefreshHeader.viewDipToPxInt(40)
        })

        chrysanthemumView = ChrysanthemumView(context).apply {
            // The id is needed so the text's END_OF rule below can place it after the spinner.
            id = R.id.refresh_header_chrysanthemum_view
        }
        relativeLayout.addView(chrysanthemumView, RelativeLayout.LayoutParams(
                this@PullRefreshHeader.viewDipToPxInt(20),
                this@PullRefreshHeader.viewDipToPxInt(20)
        ).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
        })

        textView = TextView(context)
        textView.setTextSize(this.viewPxToSp(36))
        textView.setText(R.string.fin_applet_pull_down_pulling_tip)
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_888888))

        val layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            addRule(RelativeLayout.END_OF, chrysanthemumView.id)
            leftMargin = this@PullRefreshHeader.viewDipToPxInt(7)
        }
        relativeLayout.addView(textView, layoutParams)
    }

    override fun getHeaderHeight(): Int {
        // This is the laid-out height, so it is 0 until the first layout pass.
        return height
    }

    override fun getFinishDuration(): Long {
        return 0
    }

    override fun getStartDelay(): Long {
        return 0
    }

    override fun getMaxDragHeight(): Int {
        // The drag is capped at four times the header height; a 120 px header allows a 480 px
        // pull.
        return height * 4
    }

    override fun onReset(refreshLayout: PullRefreshLayout) {
        FinAppTrace.d("DefaultHeader", "onReset")
        textView.setText(R.string.fin_applet_pull_down_pulling_tip)
    }

    override fun onRefresh(refreshLayout: PullRefreshLayout) {
        FinAppTrace.d("DefaultHeader", "onRefresh")
        chrysanthemumView.startLoading()
        textView.setText(R.string.fin_applet_pull_down_refreshing_tip)
    }

    override fun onPrepare(refreshLayout: PullRefreshLayout) {
        FinAppTrace.d("DefaultHeader", "onPrepare")
        textView.setText(R.string.fin_applet_pull_down_pulling_tip)
    }

    override fun onMoving(refreshLayout: PullRefreshLayout, scrollY: Int, offsetPercent: Float, released: Boolean) {
        FinAppTrace.d("DefaultHeader", "onScroll $scrollY $offsetPercent $released $willRefresh")
        // Moves reported after release are ignored, so the tip shown at release stays while the
        // header springs back.
        if (!released) {
            // For example, going from 0.8 to 1.05 sets the release tip once; further moves at 1.2
            // change nothing until the offset drops below 1 again.
            if (offsetPercent >= 1 && !willRefresh) {
                willRefresh = true
                textView.setText(R.string.fin_applet_pull_down_will_refresh_tip)
            } else if (offsetPercent < 1 && willRefresh) {
                willRefresh = false
                textView.setText(R.string.fin_applet_pull_down_pulling_tip)
            }
        }
    }

    override fun onFinish(refreshLayout: PullRefreshLayout, success: Boolean) {
        FinAppTrace.d("DefaultHeader", "onComplete")
        // The text is left as is here; the pulling tip comes back through onReset or onPrepare.
        chrysanthemumView.stopLoading()
    }
}
