/*
 * Copies the "data" extra from an OrderConfirmActivity's intent into its data field. ARouter calls
 * inject with that activity as the target.
 */
package com.pelvilin.lib.merchant.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelvilin.lib.common.business.bean.ProductDetailBean

// ARouter locates this injector by the "$$ARouter$$Autowired" class-name suffix
class `OrderConfirmActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if the target is not an OrderConfirmActivity.
    val substitute: OrderConfirmActivity = target as OrderConfirmActivity
    // A missing extra leaves data null. A Serializable of another type would make the cast throw.
    substitute.data = substitute.intent.getSerializableExtra("data") as ProductDetailBean?
  }
}
