package com.pelvilin.lib.common.business.arouter

//登录主界面
const val LOGIN_MAIN = "$BASE_LOGIN/main"

//通过手机号登录
const val LOGIN_PHONE = "$BASE_LOGIN/phone_login"

//通过h5登录
const val LOGIN_H5 = "$BASE_LOGIN/h5"

//绑定手机号提示页面
const val BIND_PHONE_NOTICE = "$BASE_LOGIN/bind_phone_notice"
