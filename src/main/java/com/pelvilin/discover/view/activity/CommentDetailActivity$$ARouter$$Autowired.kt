/*
 * Fills CommentDetailActivity's autowired field from its launching intent when ARouter runs inject
 * on that activity.
 */
package com.pelvilin.discover.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelvilin.lib.common.business.bean.DynamicComment

class `CommentDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CommentDetailActivity
        // A missing "item" extra gives null through the nullable cast, while a Serializable of
        // another type throws ClassCastException.
        substitute.item = substitute.intent.getSerializableExtra("item") as DynamicComment?
    }
}
