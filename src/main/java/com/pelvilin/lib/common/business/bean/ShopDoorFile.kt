/*
 * Holds one file entry keyed by shopInfoId; Serializable, so every field value must serialize too.
 */
package com.pelvilin.lib.common.business.bean

import java.io.Serializable

data class ShopDoorFile(
    val category: String,
    val id: Int,
    val name: String,
    val shopInfoId: Int,
    val size: Int,
    val sort: Any,
    val type: String,
    val url: String
) : Serializable
