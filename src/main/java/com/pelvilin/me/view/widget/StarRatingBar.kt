package com.pelvilin.me.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.pelvilin.me.R

/**
 * A row of five stars; tapping the n-th star selects n stars. Nothing is selected at first, so
 * getSelectStarNumber() reads 0F until a star is tapped.
 */
class StarRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var selectStarNumber = 0F

    init {
        orientation = HORIZONTAL
        val size = (28 * resources.displayMetrics.density).toInt()
        for (i in 0 until 5) {
            val star = ImageView(context)
            star.setImageResource(R.drawable.ic_star_ash)
            star.setOnClickListener { select(i + 1F) }
            addView(star, LayoutParams(size, size))
        }
    }

    fun getSelectStarNumber(): Float = selectStarNumber

    private fun select(number: Float) {
        selectStarNumber = number
        for (i in 0 until childCount) {
            (getChildAt(i) as ImageView).setImageResource(if (i < number) R.drawable.ic_star else R.drawable.ic_star_ash)
        }
    }
}
