/*
 * Module path prefixes; route constants append a page segment, so BASE_ME gives "/me/main".
 */
package com.pelvilin.lib.common.business.arouter

const val BASE_APP = "/app"
const val BASE_LOGIN = "/login"
const val BASE_MERCHANT = "/merchant"
const val BASE_ME = "/me"
const val BASE_COMMON = "/common"
const val BASE_DISCOVER = "/discover"
const val BASE_WHOLESALE = "/wholesale"
