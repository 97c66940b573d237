/*
 * Immutable serializable record with a default for every property, so DynamicPic() builds one from
 * empty strings and zeros.
 */
package com.pelvilin.lib.common.business.bean

import java.io.Serializable

data class DynamicPic(
    val category: String = "",
    val dynamicId: Int = 0,
    val id: Int = 0,
    val name: String = "",
    val size: Int = 0,
    val sort: Int = 0,
    val type: String = "",
    val url: String = ""
):Serializable
