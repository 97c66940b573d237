package com.pelvilin.wholesale.view.activity

import com.alibaba.android.arouter.facade.template.ISyringe

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired".
class `WholeSaleDetailActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(target: Any) {
        // The cast throws if any other object is passed in. Each field reads its current value as
        // the fallback.
        val substitute = target as WholeSaleDetailActivity
        // Missing extras keep the field defaults: id 0, isFromDynamic true.
        substitute.id = substitute.intent.getIntExtra("id", substitute.id)
        substitute.isFromDynamic = substitute.intent.getBooleanExtra("isFromDynamic", substitute.isFromDynamic)
    }
}
