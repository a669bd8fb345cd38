/*
 * Copies the isNativeIncome boolean extra from the activity's intent onto PwdUpdateActivity, and
 * keeps the field's current value when the extra is absent.
 */
package com.pelvevo.vip.ui.pwd

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by class name
class `PwdUpdateActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if given any target other than PwdUpdateActivity.
        val substitute = target as PwdUpdateActivity
        substitute.isNativeIncome = substitute.intent.getBooleanExtra("isNativeIncome", substitute.isNativeIncome)
    }
}
