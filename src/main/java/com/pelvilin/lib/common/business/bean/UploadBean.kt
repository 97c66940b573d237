/*
 * Value holder for one uploaded file's metadata; equality compares every field.
 */
package com.pelvilin.lib.common.business.bean

data class UploadBean(
    val id: Int,
    val key: String,
    val name: String,
    val size: Int,
    val type: String,
    val url: String
)
