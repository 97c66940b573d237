/*
 * Binds each purchase plan to a bottom-dialog row, showing its group size and price. The row whose
 * adapter position equals the selectPosition fixed at construction is marked as selected.
 */
package com.pelvilin.wholesale.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvilin.lib.common.business.bean.GoodsPruchasePlan
import com.pelvilin.wholesale.R

class StartGroupBottomDialogAdapter constructor(
        goodsPruchasePlans: MutableList<GoodsPruchasePlan>,
        private val selectPosition: Int
) : BaseQuickAdapter<GoodsPruchasePlan, BaseViewHolder>(R.layout.item_start_group_dialog_bottom, goodsPruchasePlans) {

    override fun convert(helper: BaseViewHolder, item: GoodsPruchasePlan) {
        helper.run {
            // For groupNum 3 and groupPrice 9.9 the text reads "3人 9.9元".
            setText(R.id.tv_content, String.format("%s人 %s元", item.groupNum, item.groupPrice))
            // Only the row at selectPosition is marked selected; a recycled view is reset.
            itemView.isSelected = helper.adapterPosition == selectPosition

        }
    }

}
