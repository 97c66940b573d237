/*
 * Keeps at most one AutoPlayItem active among the RecyclerView's attached children. When scrolling
 * stops, onActiveWhenNoScrolling measures each child's autoplay view, activates the winner and
 * deactivates the previous item. While scrolling, onScrolledAndDeactivate only deactivates the
 * active item once it is no longer visible enough. activeItem is the state shared by both calls.
 */
package com.pelvilin.lib.common.business.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelvilin.lib.common.business.holder.AutoPlayItem

/**
 * 列表停止滚动时选出可见比例最高的条目（达到 VISIBLE_PERCENT 的第一个优先）并激活，
 * 滚动中把已不够可见的激活条目停用。
 */
class AutoPlayTool(private val adapter: DynamicAdapter) {

    /**
     * Identity of the holder currently activated; null when nothing plays.
     */
    private var activeItem: AutoPlayItem? = null

    /**
     * @return 激活条目的位置，没有可见条目时为 -1
     */
    fun onActiveWhenNoScrolling(recyclerView: RecyclerView): Int {
        var bestItem: AutoPlayItem? = null
        var bestPosition = -1
        var bestPercent = 0
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            val position = holder.adapterPosition
            if (holder !is AutoPlayItem || position !in adapter.data.indices) continue
            val view = holder.getAutoplayView() ?: continue
            val percent = getVisiblePercent(view)
            // The first child in layout order that reaches the threshold wins at once, and the
            // loop stops, so a later child at 100% is not considered.
            if (percent >= VISIBLE_PERCENT) {
                bestItem = holder
                bestPosition = position
                break
            }
            // Below the threshold the highest share wins; the strict comparison keeps the earlier
            // child on ties, and a child at 0% is never picked.
            if (percent > bestPercent) {
                bestItem = holder
                bestPosition = position
                bestPercent = percent
            }
        }
        // Compared by reference, so the same holder staying best is neither deactivated nor
        // activated again.
        if (bestItem !== activeItem) {
            activeItem?.deactivate(adapter)
            bestItem?.setActive(adapter)
            activeItem = bestItem
        }
        return bestPosition
    }

    fun onScrolledAndDeactivate() {
        val item = activeItem ?: return
        val view = item.getAutoplayView()
        if (view == null || getVisiblePercent(view) < VISIBLE_PERCENT) {
            item.deactivate(adapter)
            activeItem = null
        }
    }

    private fun getVisiblePercent(view: View): Int {
        val rect = Rect()
        if (view.visibility != View.VISIBLE || !view.getLocalVisibleRect(rect) || view.height <= 0) return 0
        // Visible height as a whole percent, truncated: a visible rect of 119 px on a 200 px view
        // gives 59, just under the threshold.
        return rect.height() * 100 / view.height
    }

    companion object {
        private const val VISIBLE_PERCENT = 60
    }
}
