/*
 * Renders a text label cover with a TextView that fills the content frame. Each parameter change
 * copies the label's text, wrapping, ellipsis, size, letter spacing, alignment, color and weight
 * onto that view. Line height is fitted last. The requested value is converted to pixels and
 * capped at the cover box height divided by the number of lines the text takes at the box width.
 * Whatever exceeds the font's own height is then added as extra line spacing.
 */
package com.syvonix.lib.applet.cover

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.dp2pixels
import com.syvonix.lib.applet.file.getTextLineCount
import com.syvonix.lib.applet.file.orElse
import com.syvonix.lib.applet.file.orZero
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import com.syvonix.lib.applet.utils.ColorUtil

class TextCoverAdapter(
    context: Context,
    iCover: CoverView2<TextCoverAdapter>,
    coverView: FrameLayout
) : CoverAdapter(context, iCover, coverView) {

    private val textView: TextView by lazy {
        TextView(context).apply {
            // This starting value only holds until onParamsChanged sets maxLines from each label's
            // whiteSpace.
            maxLines = 1
        }
    }

    private fun parseGravity(s: String?): Int {
        // Unknown or null alignment falls back to START, the same result as left.
        return when (s) {
            "left" -> Gravity.START
            "right" -> Gravity.END
            "center" -> Gravity.CENTER
            else -> Gravity.START
        }
    }

    private fun applyLineSpacing(lineHeight: Double?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Disabling fallback line spacing on Android P and later stops fallback fonts from
            // making lines taller than the computed height.
            textView.setFallbackLineSpacing(false)
        }
        val spacingExtra = textView.lineSpacingExtra
        val lineSpacingMultiplier = textView.lineSpacingMultiplier
        val fontHeight = textView.paint.getFontMetricsInt(null)
        val newlineHeight = lineHeight?.dp2pixels(context).orZero().toInt()
        // Without a usable maximum the requested line height is taken as is
        val maxLineHeight = orElse(getMaxLineHeight(), newlineHeight).toInt()
        // Example: a requested 30px with a 24px cap gives 24, while a requested 20px stays 20.
        val finalLineHeight = if (newlineHeight > maxLineHeight) maxLineHeight else newlineHeight
        FinAppTrace.d(
            "CoverViewAdapter",
            "newlineHeight: $finalLineHeight, maxLineHeight: $maxLineHeight spacingExtra: $spacingExtra, lineSpacingMultiplier: $lineSpacingMultiplier, fontHeight: $fontHeight"
        )
        // Example: a final height of 40, a font height of 30 and a multiplier of 1.0 give 10 extra
        // pixels. A zero or negative result, such as the 0 height that a null lineHeight gives,
        // leaves the spacing unchanged.
        val additionalHeight = finalLineHeight - fontHeight * lineSpacingMultiplier
        if (additionalHeight > 0) {
            FinAppTrace.d(
                "CoverViewAdapter",
                "setLineSpacing add: $additionalHeight, lineSpacingMultiplier: $lineSpacingMultiplier"
            )
            textView.setLineSpacing(additionalHeight, lineSpacingMultiplier)
        }
    }

    /**
     * Returns null when there is no position, when a box side is under 1px, or when no lines are
     * measured; otherwise it returns the pixel height available per line inside the vertical
     * padding.
     */
    private fun getMaxLineHeight(): Int? {
        coverHost.coverParams.position?.let {
            val maxWidth = it.width.orZero().dp2pixels(context).toInt()
            val maxHeight = it.height.orZero().dp2pixels(context).toInt()
            if (maxWidth < 1 || maxHeight < 1) return null
            val paddingTop = textView.paddingTop
            val paddingBottom = textView.paddingBottom
            val lineCount = textView.getTextLineCount(maxWidth)
            FinAppTrace.d("CoverViewAdapter", "getMaxLineHeight lineCount: $lineCount")
            if (lineCount < 1) return null
            // Example: a box 100px tall with no padding and 3 lines gives 33 by integer division,
            // and a negative result caused by large padding becomes null.
            return ((maxHeight - paddingTop - paddingBottom) / lineCount).let {
                if (it < 0) null else it
            }
        }
        return null
    }

    override fun onContentAttached(contentView: FrameLayout) {
        contentView.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onParamsChanged(coverParams: CoverParams) {
        // Set before the label check, so it applies even when the params carry no label.
        textView.includeFontPadding = false
        coverHost.coverParams.label?.let { label ->
            textView.text = label.content.orEmpty()
            if ("nowrap" == label.whiteSpace) {
                textView.isSingleLine = true
                textView.maxLines = 1
            } else {
                textView.isSingleLine = false
                textView.maxLines = Int.MAX_VALUE
            }
            if ("ellipsis" == label.lineBreak) {
                textView.ellipsize = TextUtils.TruncateAt.END
            } else {
                textView.ellipsize = null
            }
            // The textSize setter takes scaled pixels, so fontSize is read as sp, while the getter
            // used below returns pixels.
            textView.textSize = label.fontSize.orZero().toFloat()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (textView.textSize > 0) {
                    // Letter spacing is measured in ems, so the label value is divided by the
                    // pixel text size; for example, 2 at a 20px text size gives 0.1.
                    textView.letterSpacing = label.letterSpacing.orZero().toFloat() / textView.textSize
                }
            }
            val gravity = parseGravity(label.textAlign)
            textView.gravity = gravity
            (textView.layoutParams as FrameLayout.LayoutParams).gravity = gravity
            textView.setTextColor(ColorUtil.parseColor(label.color))
            textView.typeface = if ("bold" == label.fontWeight) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // Must run after text, wrapping and size are set, because the line count used for the
            // cap is measured from the TextView's current state.
            applyLineSpacing(label.lineHeight)
        }
    }

}
