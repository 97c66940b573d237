/*
 * Copies the "type" intent extra into PolicyActivity's type field for ARouter's autowiring.
 */
package com.pelvilin.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter locates this injector by the class name derived from PolicyActivity.
class `PolicyActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as PolicyActivity
        // The field's current value is the fallback, so a missing extra leaves it at 0.
        substitute.type = substitute.intent.getIntExtra("type", substitute.type)
    }
}
