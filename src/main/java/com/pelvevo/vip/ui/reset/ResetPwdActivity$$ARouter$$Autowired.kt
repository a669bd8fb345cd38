package com.pelvevo.vip.ui.reset

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies the intent extras of [ResetPwdActivity] into its fields; ARouter finds this class by name.
 */
class `ResetPwdActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any?) {
    // Looked up on every inject call, though only the boolean extra below is read.
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val target: ResetPwdActivity = `object` as ResetPwdActivity
    // The field's current value is the default, so a missing extra leaves false in place.
    target.isNativeIncome =
        target.getIntent().getBooleanExtra("isNativeIncome", target.isNativeIncome)
  }
}
