package com.syvonix.lib.applet.modules.applet_scope.ui

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean

/**
 * The applet's settings (openSetting): a switch for each scope the user has answered; a change is
 * stored at once and the applet reads the settings again when the screen closes.
 */
class AppletScopeSettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("appTitle")
        val manager = AppletScopeManager(this, intent.getStringExtra("appId").orEmpty())
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        manager.getAppletScopeList(false).forEach { bean ->
            list.addView(SwitchCompat(this).apply {
                text = bean.getScopeName(context)
                isChecked = bean.isAllow
                setOnCheckedChangeListener { _, checked ->
                    bean.status = if (checked) AppletScopeBean.Status.ALLOW else AppletScopeBean.Status.DISALLOW
                    manager.updateAppletScope(bean)
                }
            })
        }
        setContentView(list)
    }
}
