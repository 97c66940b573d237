/*
 * Fills the `mediaType` field of a `PublishPicDynamicActivity` from its launch intent. The routing
 * framework calls `inject` with the activity as the target.
 */
package com.pelvilin.discover.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `PublishPicDynamicActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as PublishPicDynamicActivity
    // Reads the "mediaType" int extra. When the extra is absent, the field keeps its current
    // value, 0 by default.
    substitute.mediaType = substitute.intent.getIntExtra("mediaType", substitute.mediaType)
  }
}
