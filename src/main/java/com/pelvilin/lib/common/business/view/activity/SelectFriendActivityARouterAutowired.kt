/*
 * The injector that ARouter calls to fill SelectFriendActivity's autowired field from its
 * launching intent.
 */
package com.pelvilin.lib.common.business.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter resolves this injector by its class name
class `SelectFriendActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SelectFriendActivity
        // getIntExtra falls back to the field's current value, so a missing extra keeps
        // TYPE_MY_FRIEND (0); the key matches SELECT_FRIEND_TYPE.
        substitute.selectFriendType = substitute.intent.getIntExtra(
            "selectFriendType",
            substitute.selectFriendType
        )
    }
}
