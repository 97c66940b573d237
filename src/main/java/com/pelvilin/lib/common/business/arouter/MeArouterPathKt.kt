package com.pelvilin.lib.common.business.arouter

//我的主页
const val ME_MAIN = "$BASE_ME/main"

//我的动态
const val ME_MY_DYNAMIC = "$BASE_ME/my_dynamic"

//我的订单
const val ME_MY_ORDER = "$BASE_ME/my_order"

//订单详情
const val ME_ORDER_DETAIL = "$BASE_ME/order_detail"

//我的团购
const val ME_MY_WHOLE_SALE = "$BASE_ME/my_whole_sale"

//我的团购详情
const val ME_MY_WHOLE_SALE_DETAIL = "$BASE_ME/my_whole_sale_detail"

//我收藏的商家
const val ME_MY_COLLECT_MERCHANT = "$BASE_ME/my_collect_merchant"

//个人资料
const val ME_PERSONAL_PROFILE = "$BASE_ME/personal_profile"

//订单评论
const val ME_ORDER_COMMENT = "$BASE_ME/order_comment"

//消息
const val ME_MESSAGE = "$BASE_ME/message"

//更改用户名
const val ME_CHANGE_USER_NAME = "$BASE_ME/change_user_name"

//意见反馈
const val ME_ADVICE_FEEDBACK = "$BASE_ME/advice_feedback"

//实名认证
const val ME_REAL_NAME_AUTHENTICATION = "$BASE_ME/real_name_authentication"

//绑定手机号
const val ME_BIND_PHONE = "$BASE_ME/bind_phone"
