/*
 * Shows one image, loaded from imageUrl, as a full-window dialog on a transparent background.
 * Tapping the image calls AdManager.setAdShown(false) and then dismisses the dialog.
 */
package com.pelvevo.homemoudle.ad

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView

import com.tortetra.android.common.image.ImageLoader2
import com.pelvevo.homemoudle.AdManager

class AdDialog(context: Context, private val imageUrl: String) : Dialog(context) {

    private fun createAdView(): ImageView {
        val ivAd = ImageView(context)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        ivAd.layoutParams = layoutParams

        // 加载广告图片
        ImageLoader2.getInstance().loadImageWithPlaceholder(context, imageUrl, ivAd)

        // 设置点击事件
        ivAd.setOnClickListener {
            AdManager.setAdShown(false)
            dismiss()
        }

        return ivAd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature has to be requested before setContentView, or the window rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(createAdView())

        // A fully transparent background and a MATCH_PARENT window let the wrap-content image
        // float over the screen without the usual dialog backdrop.
        window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
