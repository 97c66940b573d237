/*
 * Copies routing extras into an OrderCommentActivity: the "item" serializable extra becomes item,
 * and the "id" int extra becomes id.
 */
package com.pelvilin.me.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelvilin.me.bean.Good

class `OrderCommentActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as OrderCommentActivity
        // A missing extra yields null here, and a missing id keeps its current value.
        substitute.item =  substitute.intent.getSerializableExtra("item") as Good?
        substitute.id = substitute.intent.getIntExtra("id", substitute.id)
    }
}
