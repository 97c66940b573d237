/*
 * Injects the route's "id" int extra from the launching intent into MyWholeSaleDetailActivity.id,
 * keeping the field's current value when that extra is absent from the intent.
 */
package com.pelvilin.me.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyWholeSaleDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MyWholeSaleDetailActivity
        substitute.id = substitute.intent.getIntExtra("id", substitute.id)
    }
}
