package com.pelvilin.lib.common.business.arouter

//商家列表
const val BUY_MERCHANT_LIST = "$BASE_MERCHANT/merchant_list"

//商家详情
const val BUY_MERCHANT_DETAIL = "$BASE_MERCHANT/merchant_detail"

//服务详情
const val BUY_SERVICE_DETAIL = "$BASE_MERCHANT/service_detail"

//订单确认
const val BUY_ORDER_CONFIRM = "$BASE_MERCHANT/order_confirm"

//我的购买
const val BUY_MAIN = "$BASE_MERCHANT/main"
