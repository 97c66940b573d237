/*
 * Holds the detail data of one dynamic: author, content, pictures, comments, location, goods and
 * engagement state. It is a Serializable data class, and its var counters and flags can be changed
 * in place after loading.
 */
package com.pelvilin.lib.common.business.bean

import java.io.Serializable

/**
 * Serializing an instance succeeds only if every element of dynamicComments and dynamicPics, and
 * the runtime values in goodsPrice and originPrice, are themselves Serializable. isShowAttention
 * is the only field with a default, which is true.
 */
data class DynamicDetailBean(
    val avatar: String,
    val calledUser: String,
    val calledUserId: String,
    var commentCount: Int,
    val content: String,
    val createTime: Long,
    val dynamicComments: List<DynamicComment>,
    val dynamicPics: List<DynamicPic>,
    val dynamicType: Int,
    var fansFlag: Boolean,
    val goodsName: String,
    val goodsPrice: Any,
    val groupActiveId: Int,
    val id: Int,
    val latitude: String,
    var likeCount: Int,
    var likeFlag: Boolean,
    val location: String,
    val longitude: String,
    val nickName: String,
    val originPrice: Any,
    val picture: String,
    val topic: String,
    val userId: Int,
    val videoLink: String,
    val goodsId: Int,
    var collectionFlag:Boolean,
    var isShowAttention:Boolean = true
):Serializable
