/*
 * Wraps a ProductDetailBean as a section-list row: headers carry a title, items carry the bean and
 * a caller-chosen view type.
 */
package com.pelvilin.lib.merchant.bean

import com.chad.library.adapter.base.entity.SectionMultiEntity
import com.pelvilin.lib.common.business.bean.ProductDetailBean

class SectionDiscountAndGroupBean : SectionMultiEntity<ProductDetailBean> {
    private var type = 0

    constructor(isHeader: Boolean, header: String) : super(isHeader, header)

    constructor(bean: ProductDetailBean, type: Int) : super(bean) {
        this.type = type
    }

    /**
     * Header rows return 0, since only the item constructor sets type.
     */
    override fun getItemType(): Int {
        return type
    }
}
