/*
 * Holds one page of dynamic records with paging fields: current page, page count, size and total.
 */
package com.pelvilin.lib.common.business.bean

data class DynamicBean(

        val current: Int,
        val orders: List<Any>,
        val pages: Int,
        val records: List<DynamicDetailBean>,
        val searchCount: Boolean,
        val size: Int,
        val total: Int
)
