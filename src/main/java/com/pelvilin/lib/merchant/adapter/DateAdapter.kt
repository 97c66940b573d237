/*
 * Binds date beans to checkable cells and keeps at most one bean selected: a click clears every
 * bean's flag, marks the tapped one, records its position and redraws the list.
 */
package com.pelvilin.lib.merchant.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvilin.lib.merchant.R
import com.pelvilin.lib.merchant.bean.DateBean

/**
 * 时间选择适配器
 */
class DateAdapter(dates: MutableList<DateBean>): BaseQuickAdapter<DateBean, BaseViewHolder>(R.layout.item_date, dates) {
    /**
     * Stays -1 until the first click, then holds the adapter position of the last tapped cell.
     */
    var selectPosition = -1
    override fun convert(helper: BaseViewHolder, item: DateBean) {
        helper.setText(R.id.cb_day, item.date)
        helper.setChecked(R.id.cb_day, item.isSelect)
        helper.setOnClickListener(R.id.cb_day, object: View.OnClickListener{
            override fun onClick(v: View?) {
                for (dateBean in mData) {
                    dateBean.isSelect = false
                }
                item.isSelect = true
                selectPosition = helper.adapterPosition
                // A full redraw is needed because cells other than the tapped one must show their
                // cleared flag.
                notifyDataSetChanged()
            }
        })
    }
}
