package com.syvonix.lib.applet.picker.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.externallib.picker.LinkagePickerView
import com.syvonix.lib.applet.externallib.wheel.WheelView

/**
 * A picker shown at the bottom of the screen: its layout has the title row (llTitle, tvTitle),
 * the cancel and confirm buttons and the wheels (wv, or lpv for linked wheels).
 */
internal abstract class BasePickerDialog(context: Context) : Dialog(context) {

    protected val llTitle: View by lazy { findViewById<View>(R.id.llTitle) }
    protected val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tvTitle) }
    protected val btnCancel: View by lazy { findViewById<View>(R.id.btnCancel) }
    protected val btnConfirm: View by lazy { findViewById<View>(R.id.btnConfirm) }
    protected val wv: WheelView by lazy { findViewById<WheelView>(R.id.wv) }
    protected val lpv: LinkagePickerView by lazy { findViewById<LinkagePickerView>(R.id.lpv) }

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        initViews()
    }
}
