/*
 * Fills MerchantDetailActivity's shopId from the launching intent's "shopId" extra when ARouter
 * injects the target, and keeps the field's current value when the extra is absent.
 */
package com.pelvilin.lib.merchant.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired".
class `MerchantDetailActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // Any target that is not a MerchantDetailActivity makes this cast throw
        // ClassCastException.
        val substitute = target as MerchantDetailActivity

        substitute.shopId = substitute.intent.getIntExtra("shopId", substitute.shopId)
    }
}
