/*
 * Interface for list items that a DynamicAdapter can activate and deactivate, and that expose a
 * view for autoplay, which may be null.
 */
package com.pelvilin.lib.common.business.holder

import android.view.View
import com.pelvilin.lib.common.business.adapter.DynamicAdapter

interface AutoPlayItem {
    fun setActive(dynamicAdapter: DynamicAdapter)
    fun deactivate(dynamicAdapter: DynamicAdapter)
    fun getAutoplayView(): View?
}
