package com.pelvilin.lib.common.business.arouter

//发现-发现页面
const val DISCOVER_MAIN = "$BASE_DISCOVER/main"

//发现-动态详情页面
const val DYNAMIC_DETAIL = "$BASE_DISCOVER/dynamic_detail"

//发现-评论详情页面
const val COMMENT_DETAIL = "$BASE_DISCOVER/comment_detail"

//发现-动态搜索页面
const val DYNAMIC_SEARCH = "$BASE_DISCOVER/dynamic_search"

//发现-发布动态页面
const val PUBLISH_DYNAMIC = "$BASE_DISCOVER/publish_dynamic"
