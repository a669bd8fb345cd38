package com.syvonix.lib.applet.modules.about

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.syvonix.lib.applet.R

/** The applet's about screen: the applet's name under the screen's title. */
class AboutAppletActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.fin_applet_about_title)
        setContentView(TextView(this).apply { text = intent.getStringExtra("appTitle") })
    }
}
