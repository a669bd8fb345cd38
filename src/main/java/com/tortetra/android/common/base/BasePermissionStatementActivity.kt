/*
 * Shows why runtime permissions are needed while they are requested, then closes itself. start
 * opens it for a result, and onStart registers with EventBus, which delivers any sticky
 * PermissionRequestBean to onEvent on the main thread. onEvent requests every listed permission
 * through PermissionUtils, puts up to two explanations into the text views, and removes the sticky
 * event. Whatever the user decides, the callback only calls finish, so no result is set.
 */
package com.tortetra.android.common.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.PermissionUtils
import com.welvilio.sdk.agent.d.a.a_2
import com.tortetra.android.common.R
import com.tortetra.android.common.permission.PermissionRequestBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BasePermissionStatementActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, which runs before onStart registers for events, so onEvent can write
     * to them.
     */
    private lateinit var tv_1: TextView
    private lateinit var tv_2: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        a_2.w(BasePermissionStatementActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_permission_statement)
        tv_1 = findViewById(R.id.tv_camera)
        tv_2 = findViewById(R.id.tv_storage)
        a_2.j(BasePermissionStatementActivity::class.java.name)
    }

    companion object {
        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, BasePermissionStatementActivity::class.java), requestCode)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: PermissionRequestBean) {
        val ss = event.permission.map { it.permission }.toTypedArray()
        val utils = PermissionUtils.permission(*ss)
        utils.callback(object : PermissionUtils.SingleCallback {
            override fun callback(isAllGranted: Boolean, granted: List<String>, deniedForever: List<String>, denied: List<String>) {
                finish()
            }
        })
        utils.request()
        // Text is set only for exactly one or two items. With zero items or more than two, both
        // views keep their layout text, but every permission is still requested.
        val list = event.permission.map { it.explain }
        if (list.size == 1) {
            tv_1.text = list[0]
        }
        if (list.size == 2) {
            tv_1.text = list[0]
            tv_2.text = list[1]
        }
        // Removed so that the same request is not delivered again when onStart registers after a
        // restart.
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onStart() {
        a_2.o(BasePermissionStatementActivity::class.java.name)
        super.onStart()
        // Paired with the unregister in onStop, so the activity is not registered twice.
        EventBus.getDefault().register(this)
        a_2.i(BasePermissionStatementActivity::class.java.name)
    }

    override fun onStop() {
        a_2.z()
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun finish() {
        super.finish()
        a_2.m(BasePermissionStatementActivity::class.java.name)
    }

    public override fun onPause() {
        a_2.p(BasePermissionStatementActivity::class.java.name)
        super.onPause()
        a_2.f(BasePermissionStatementActivity::class.java.name)
    }

    public override fun onRestart() {
        a_2.n(BasePermissionStatementActivity::class.java.name)
        super.onRestart()
        a_2.g(BasePermissionStatementActivity::class.java.name)
    }

    public override fun onResume() {
        a_2.q(BasePermissionStatementActivity::class.java.name)
        super.onResume()
        a_2.h(BasePermissionStatementActivity::class.java.name)
    }
}
