package com.syvonix.lib.applet.page.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.model.TabItemInfo

/** One item of the tab bar: icon, text and a red dot, drawn selected or not. */
class TabItemView(context: Context, private val info: TabItemInfo, private val sourceDir: String) : LinearLayout(context) {

    private val icon = ImageView(context)
    private val label = TextView(context).apply { textSize = 10f; text = info.text }
    private val redDot = TextView(context).apply { text = "●"; setTextColor(Color.RED); visibility = GONE }
    private val badge = TextView(context).apply { setTextColor(Color.WHITE); setBackgroundColor(Color.RED); visibility = GONE }
    private var selectedState = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(redDot)
        addView(badge)
        addView(icon, LayoutParams(size, size))
        addView(label)
        render()
    }

    fun getPagePath(): String? = info.pagePath

    fun setSelectedState(selected: Boolean) {
        selectedState = selected
        render()
    }

    fun setText(text: String?) {
        info.text = text
        label.text = text
    }

    fun setColors(color: String?, selectedColor: String?) {
        info.color = color
        info.selectedColor = selectedColor
        render()
    }

    fun setIcons(iconPath: String?, selectedIconPath: String?) {
        info.iconPath = iconPath
        info.selectedIconPath = selectedIconPath
        render()
    }

    fun setRedDot(show: Boolean) {
        redDot.visibility = if (show) VISIBLE else GONE
    }

    /** The badge's text; null hides it. */
    fun setBadge(text: String?) {
        badge.text = text
        badge.visibility = if (text == null) GONE else VISIBLE
    }

    private fun render() {
        val color = if (selectedState) info.selectedColor else info.color
        color?.takeIf { it.isNotBlank() }?.let { runCatching { label.setTextColor(Color.parseColor(it)) } }
        val path = if (selectedState) info.selectedIconPath else info.iconPath
        icon.setImageBitmap(path?.takeIf { it.isNotBlank() }?.let { BitmapFactory.decodeFile(sourceDir + it.removePrefix("/")) })
    }
}
