/*
 * Lets the user choose one of three miniProgramType values (0, 1 or 2) stored in SharedPrefs by
 * tapping radio buttons. initView binds the buttons and sets their listeners, and initData checks
 * the button that matches the stored value. initData uses the lateinit buttons, so it must run
 * after initView.
 */
package com.pelvevo.homemoudle.activity.setting

import android.content.Context
import android.content.Intent
import android.widget.RadioButton

import com.tortetra.android.common.base.BaseActivity
import com.tortetra.android.common.utils.SharedPrefs
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper
import com.pelvevo.homemoudle.R

class DebugActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DebugActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.act_debug

    private lateinit var mTestRadioButton: RadioButton
    private lateinit var mPreviewRadioButton: RadioButton
    private lateinit var mReleaseRadioButton: RadioButton

    override fun initData() {
        super.initData()

        // A missing key reads as 0 and checks the release button. A stored value other than 0, 1
        // or 2 leaves all three buttons unchecked.
        when (SharedPrefs.getInstance(this).getInt("miniProgramType", 0)) {
            0 -> mReleaseRadioButton.isChecked = true
            1 -> mTestRadioButton.isChecked = true
            2 -> mPreviewRadioButton.isChecked = true
        }
    }

    override fun initView() {
        super.initView()
        StatusBarHelper.setDarkMode(this, false)
        initImmerTitleBar(true, R.color.white)
        initCommonBack()
        setCommonTitle("测试助手")

        mTestRadioButton = findViewById(R.id.testRadioButton)
        mPreviewRadioButton = findViewById(R.id.previewRadioButton)
        mReleaseRadioButton = findViewById(R.id.releaseRadioButton)

        // Each click writes the value at once, so the last tapped button always wins and no save
        // step is needed.
        mTestRadioButton.setOnClickListener {
            SharedPrefs.getInstance(this).putInt("miniProgramType", 1)
        }
        mPreviewRadioButton.setOnClickListener {
            SharedPrefs.getInstance(this).putInt("miniProgramType", 2)
        }
        mReleaseRadioButton.setOnClickListener {
            SharedPrefs.getInstance(this).putInt("miniProgramType", 0)
        }
    }
}
