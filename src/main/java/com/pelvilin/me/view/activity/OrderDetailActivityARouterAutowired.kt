/*
 * Copies the "id" intent extra into OrderDetailActivity.id, keeping its current value when the
 * extra is missing. The cast throws if the target is not an OrderDetailActivity.
 */
package com.pelvilin.me.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OrderDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as OrderDetailActivity
        substitute.id = substitute.intent.getIntExtra("id", substitute.id)
    }
}
