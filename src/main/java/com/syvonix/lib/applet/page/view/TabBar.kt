package com.syvonix.lib.applet.page.view

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.widget.LinearLayout
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.model.TabItemInfo

/** The applet's tab bar, built from app.json's tabBar; a tap on an item goes to the listener. */
class TabBar(context: Context, appConfig: AppConfig) : LinearLayout(context) {

    private val items = mutableListOf<TabItemView>()
    private var listener: TabBarListener? = null
    private var current = -1

    interface TabBarListener {
        fun onTabItemTap(index: Int, tabItemInfo: TabItemInfo)
    }

    init {
        orientation = HORIZONTAL
        runCatching { setBackgroundColor(Color.parseColor(appConfig.tabBarBackgroundColor)) }
        val sourceDir = appConfig.getMiniAppSourcePath(context)
        appConfig.tabItemList.orEmpty().forEachIndexed { index, info ->
            val item = TabItemView(context, info, sourceDir)
            item.setOnClickListener { listener?.onTabItemTap(index, info) }
            items.add(item)
            addView(item, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setTabBarListener(listener: TabBarListener?) {
        this.listener = listener
    }

    /** Selects the item at index, or (index < 0) the one whose page path matches. */
    fun selectTab(path: String?, index: Int) {
        val target = if (index >= 0) index else items.indexOfFirst { Uri.parse(it.getPagePath() ?: "").path == path }
        current = target
        items.forEachIndexed { i, item -> item.setSelectedState(i == target) }
    }

    fun getCurrentTabItemView(): TabItemView? = items.getOrNull(current)

    fun setItemStyle(color: String?, selectedColor: String?, backgroundColor: String?, borderStyle: String?) {
        items.forEach { it.setColors(color, selectedColor) }
        backgroundColor?.let { runCatching { setBackgroundColor(Color.parseColor(it)) } }
    }

    fun setItemRedDot(index: Int, isRedDot: Boolean) {
        items.getOrNull(index)?.setRedDot(isRedDot)
    }

    fun setItemBadge(index: Int, text: String?) {
        items.getOrNull(index)?.setBadge(text)
    }

    fun setItemText(index: Int, text: String?) {
        items.getOrNull(index)?.setText(text)
    }

    fun setItemIcon(index: Int, iconPath: String?, selectedIconPath: String?, iconDataReference: String?) {
        items.getOrNull(index)?.setIcons(iconPath, selectedIconPath)
    }
}
