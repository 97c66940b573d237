/*
 * Fills the two routed fields of a DynamicDetailActivity from the launch intent extras of the same
 * names, after fetching ARouter's SerializationService; inject throws unless it is given that
 * activity.
 */
package com.pelvilin.discover.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DynamicDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance()
            .navigation<SerializationService>(
                SerializationService::class.java
            )
        val substitute = target as DynamicDetailActivity
        // A missing extra keeps the field's current value, so the declared defaults survive.
        substitute.id = substitute.intent.getIntExtra("id", substitute.id)
        substitute.item_position = substitute.intent.getIntExtra("item_position", substitute.item_position)
    }
}
