/*
 * List row holder that meets AutoPlayItem by giving its whole item view as the autoplay view, and
 * only logs activation changes.
 */
package com.pelvilin.lib.common.business.holder

import android.util.Log
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvilin.lib.common.business.adapter.DynamicAdapter

class MyVideoViewHolder(view: View) : BaseViewHolder(view),
	AutoPlayItem {
	override fun getAutoplayView(): View? {
		return itemView
	}

	override fun setActive(dynamicAdapter: DynamicAdapter) {
		// adapterPosition is -1 when the holder is not bound to an adapter position.
		Log.e("ltx", "setActive:$adapterPosition")
	}

	override fun deactivate(dynamicAdapter: DynamicAdapter) {
		Log.e("ltx", "deactivate:$adapterPosition")
	}

}
