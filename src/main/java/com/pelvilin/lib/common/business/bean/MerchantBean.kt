/*
 * One page of MerchantInfoDetail records with its paging counters, compared by value but not
 * serializable.
 */
package com.pelvilin.lib.common.business.bean

data class MerchantBean(
    val current: Int,
    val orders: List<Any>,
    val pages: Int,
    val records: List<MerchantInfoDetail>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
