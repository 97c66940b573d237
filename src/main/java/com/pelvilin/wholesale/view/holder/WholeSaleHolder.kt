/*
 * Shows a two-column grid of purchase plans in a bottom dialog and tracks which one the user
 * picks, starting from selectPosition. Tapping an item updates selectPlan and moves the selected
 * look to that row. The start button closes this dialog and opens WholeSalePayHolder with whatever
 * selectPlan holds at that moment. getPurchasePlanId and getPurchasePlan let callers read the same
 * choice.
 */
package com.pelvilin.wholesale.view.holder

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.utils.android.UIUtils
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.common.utils.ui.recycleview.decoration.SpacesItemDecoration
import com.pelvilin.lib.common.business.bean.GoodsPruchasePlan
import com.pelvilin.wholesale.R
import com.pelvilin.wholesale.adapter.StartGroupBottomDialogAdapter
import com.pelvilin.wholesale.view.net.model.WholeSaleViewModel

/**
 * 拼团底部弹窗
 * @property goodsPruchasePlans MutableList<GoodsPruchasePlan>
 * @property vm WholeSaleViewModel
 */
class WholeSaleHolder(context: Context,goodsPruchasePlans:MutableList<GoodsPruchasePlan>,val vm: WholeSaleViewModel,val selectPosition:Int) : ViewHolder(context,
    R.layout.holder_start_group
) {

    private var goodsPruchasePlans:MutableList<GoodsPruchasePlan> = goodsPruchasePlans
    /**
     * This is read at construction, so selectPosition must be a valid index into the list or the
     * constructor throws.
     */
    var selectPlan:GoodsPruchasePlan = goodsPruchasePlans[selectPosition]

    override fun init(dialog: Dialog, helper: DialogHelper) {
        val rcv = getView(R.id.rcv_list) as RecyclerView
        val adapter = StartGroupBottomDialogAdapter(goodsPruchasePlans,selectPosition = selectPosition)
        rcv.layoutManager = GridLayoutManager(mContext,2)
        // The spacing is 10 dp converted to pixels, with a span count of 2 to match the grid's two
        // columns.
        rcv.addItemDecoration(SpacesItemDecoration(UIUtils.dp2px(10f).toInt(),2))
        adapter.bindToRecyclerView(rcv)
        adapter.setOnItemClickListener { _, view, position ->
            if (view.isSelected)return@setOnItemClickListener
            for (index in 0 until rcv.childCount){
                val child = rcv.getChildAt(index)
                child.isSelected = false
            }
            view.isSelected = true
            selectPlan = adapter.data[position]
        }


        setOnClickListener(R.id.tv_start_group){
            dialog.dismiss()
            DialogHelper(mContext)
                .gravity(Gravity.BOTTOM)
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .height(270)
                .build(WholeSalePayHolder(mContext,selectPlan,vm))
                .show()
        }
    }

    fun getPurchasePlanId():Int{
        return selectPlan.id
    }

    fun getPurchasePlan():GoodsPruchasePlan{
        return selectPlan
    }
}
