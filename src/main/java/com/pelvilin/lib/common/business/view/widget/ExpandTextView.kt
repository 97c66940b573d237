/*
 * Folds text longer than mMaxLines to a truncated form ending in a clickable expand link. Opening
 * shows the full text followed by a collapse link. initWidth needs to come before setCloseText,
 * because line breaks are measured with a StaticLayout at that width; with width 0 the text is
 * shown unfolded. originText keeps the full text, so each toggle rebuilds either state from it.
 */
package com.pelvilin.lib.common.business.view.widget

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * 超过最大行数时折叠，末尾显示“展开”，展开后末尾显示“收起”
 */
class ExpandTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var mWidth = 0
    private var mMaxLines = 3
    private var originText: CharSequence = ""

    init {
        // ClickableSpan only gets clicks with a link movement method. The transparent highlight
        // hides the tint shown on press.
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
    }

    /**
     * 文字可用宽度（px），用于计算折叠位置
     */
    fun initWidth(width: Int) {
        mWidth = width
    }

    /**
     * Only stored for folding, not passed to TextView, so the opened state is not cut off by a
     * line limit.
     */
    override fun setMaxLines(maxLines: Int) {
        mMaxLines = maxLines
    }

    fun setCloseText(text: String?) {
        originText = text ?: ""
        showClosed()
    }

    private fun buildLayout(text: CharSequence): StaticLayout {
        @Suppress("DEPRECATION")
        return StaticLayout(text, paint, mWidth.coerceAtLeast(1), Layout.Alignment.ALIGN_NORMAL,
            lineSpacingMultiplier, lineSpacingExtra, includeFontPadding)
    }

    private fun showClosed() {
        // Text that already fits, or an unknown width, is shown as is with no link.
        if (mWidth <= 0 || buildLayout(originText).lineCount <= mMaxLines) {
            text = originText
            return
        }
        val suffix = "...$EXPAND"
        // Character offset just past the last allowed line; with mMaxLines 3 this is the end of
        // line index 2.
        var end = buildLayout(originText).getLineEnd(mMaxLines - 1)
        // 逐字回退直到“...展开”能放进最大行数
        while (end > 0 && buildLayout(originText.subSequence(0, end).toString() + suffix).lineCount > mMaxLines) {
            end--
        }
        val builder = SpannableStringBuilder(originText.subSequence(0, end)).append(suffix)
        // Only the two characters of EXPAND are clickable; the "..." before them is plain text.
        builder.setSpan(toggleSpan { showOpened() }, builder.length - EXPAND.length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = builder
    }

    private fun showOpened() {
        // The space keeps CLOSE apart from the last word of the text.
        val builder = SpannableStringBuilder(originText).append(" ").append(CLOSE)
        builder.setSpan(toggleSpan { showClosed() }, builder.length - CLOSE.length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = builder
    }

    private fun toggleSpan(action: () -> Unit) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            action()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#4B7DC9")
            ds.isUnderlineText = false
        }
    }

    companion object {
        private const val EXPAND = "展开"
        private const val CLOSE = "收起"
    }
}
