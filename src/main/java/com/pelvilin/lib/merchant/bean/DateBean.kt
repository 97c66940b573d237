/*
 * Not a data class, so equality is by reference; isSelect changes in place.
 */
package com.pelvilin.lib.merchant.bean

class DateBean(
    val date: String,
    var isSelect: Boolean
)
