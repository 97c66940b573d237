package com.pelvilin.lib.common.business.arouter

//从好友列表中选人
const val SELECT_FRIEND = "$BASE_COMMON/select_friend"
