/*
 * A WebView that turns on nested scrolling when constructed, so it can scroll together with a
 * parent that supports nested scrolling.
 */
package com.pelvilin.lib.common.business.view.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 放在可滚动父布局中的 WebView，参与嵌套滚动
 */
class NestedScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {
    init {
        isNestedScrollingEnabled = true
    }
}
