package com.pelvilin.lib.common.business.arouter

//主界面
const val MAIN_ACTIVITY = "$BASE_APP/main"
