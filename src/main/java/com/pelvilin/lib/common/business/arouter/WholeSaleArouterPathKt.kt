package com.pelvilin.lib.common.business.arouter

//团购池主页
const val WHOLESALE_MAIN = "$BASE_WHOLESALE/main"

//团购搜索页面
const val WHOLESALE_SEARCH = "$BASE_WHOLESALE/search"

//服务商详情页面
const val WHOLESALE_DETAIL = "$BASE_WHOLESALE/detail"
