/*
 * Argument key and the two list types that select which posts MyDynamicFragment loads.
 */
@file:JvmName("MyDynamicFragmentKt")

package com.pelvilin.me.view.fragment

const val TYPE_DYNAMIC = "typeDynamic"

const val TYPE_DYNAMIC_PUBLISH = 0 //已发布

const val TYPE_DYNAMIC_COLLECT = 1 //收藏
