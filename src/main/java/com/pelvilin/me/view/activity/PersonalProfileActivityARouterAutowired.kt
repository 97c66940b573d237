/*
 * Fills PersonalProfileActivity's personalInfo field from the launching intent's serializable
 * personalInfo extra, leaving it null when the extra is absent. The object passed to inject must
 * be that activity, since it is cast directly.
 */
package com.pelvilin.me.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelvilin.me.bean.PersonalInfo

class `PersonalProfileActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val targetActivity = target as PersonalProfileActivity
        targetActivity.personalInfo = targetActivity.intent.getSerializableExtra("personalInfo") as PersonalInfo?
    }
}
