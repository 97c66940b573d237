/*
 * Groups paging fields such as current, pages, size and total with a list of ProductDetailBean
 * records as one immutable value.
 */
package com.pelvilin.wholesale.bean

import com.pelvilin.lib.common.business.bean.ProductDetailBean

data class WholeSaleBean(
        val current: Int,
        val orders: List<Any>,
        val pages: Int,
        val searchCount: Boolean,
        val size: Int,
        val total: Int,
        val records: List<ProductDetailBean>
)
