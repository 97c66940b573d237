package com.pelvilin.discover.view.widget

import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Publish input (et_content) that colours #topic# and @friend and remembers what they stand for.
 * A span counts only while its text is unchanged, so a topic or friend edited away is not sent.
 * The getters join in text order with ",", which is how the feed splits calledUser.
 */
class MentionEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /**
     * The label is the exact text the span covered when it was set. validSpans drops the span as
     * soon as the covered text differs, for example after one character is deleted.
     */
    private class TopicSpan(val label: String) : ForegroundColorSpan(SPAN_COLOR)

    private class AtSpan(val label: String, val id: String, val nick: String) :
        ForegroundColorSpan(SPAN_COLOR)

    /** Topics in the text, such as "#猫咪#,#遛狗#". */
    val topicString: String
        get() = validSpans(TopicSpan::class.java) { it.label }.map { it.label }.distinct()
            .joinToString(",")

    /** Ids of the friends mentioned, in the same order as [userNickNameString]. */
    val userIdString: String
        get() = atSpans().joinToString(",") { it.id }

    val userNickNameString: String
        get() = atSpans().joinToString(",") { it.nick }

    /**
     * Marks [start, end) as the topic [text]; a topic mark already overlapping that range is
     * replaced, since the caller marks every '#' pair again on each new '#'.
     */
    fun addTopicSpan(start: Int, end: Int, text: String?) {
        val editable = getText() ?: return
        if (text == null || start < 0 || end > editable.length || start >= end) return
        // Every topic span that touches [start, end) is removed first, so re-marking the same '#'
        // pair leaves one span and not a stack.
        editable.getSpans(start, end, TopicSpan::class.java).forEach { editable.removeSpan(it) }
        editable.setSpan(TopicSpan(text), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Inserts [prefix][name] and a space at the cursor and marks it as a mention of user [id].
     * The '@' the user typed to open the friend list, just before the cursor, joins the mention.
     */
    fun addAtSpan(prefix: String, name: String, id: String, nick: String) {
        val editable = getText() ?: return
        // selectionStart can be -1 when there is no cursor. The value is clamped so the insert
        // stays inside the text.
        val insertAt = selectionStart.coerceIn(0, editable.length)
        val label = prefix + name
        editable.insert(insertAt, "$label ")
        // Example: the text is "hi @", the cursor is at 4 and the name is "Tom". After the insert
        // the text is "hi @Tom ". The span runs from 3 to 7, so its label is "@Tom".
        val start = if (insertAt > 0 && editable[insertAt - 1] == '@') insertAt - 1 else insertAt
        // The span stops before the trailing space. With EXCLUSIVE_EXCLUSIVE, text typed after the
        // space does not join the mention.
        val end = minOf(insertAt + label.length, editable.length)
        editable.setSpan(
            AtSpan(editable.substring(start, end), id, nick), start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The cursor lands after the added space.
        setSelection(minOf(end + 1, editable.length))
    }

    /**
     * The same friend mentioned twice gives one entry. Ids and nicks go through this same list, so
     * the two strings stay aligned.
     */
    private fun atSpans(): List<AtSpan> = validSpans(AtSpan::class.java) { it.label }.distinctBy { it.id }

    /**
     * Keeps only spans whose covered text still equals their label, sorted by start, so the joined
     * strings follow text order.
     */
    private fun <T> validSpans(type: Class<T>, label: (T) -> String): List<T> {
        val editable = getText() ?: return emptyList()
        return editable.getSpans(0, editable.length, type)
            .filter { editable.substring(editable.getSpanStart(it), editable.getSpanEnd(it)) == label(it) }
            .sortedBy { editable.getSpanStart(it) }
    }

    companion object {
        private val SPAN_COLOR = Color.parseColor("#4B7DC9")
    }
}
