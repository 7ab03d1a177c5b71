/*
 * ViewPager variant whose height follows its tallest child instead of the height its parent
 * offers.
 */
package com.lanravio.lib.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

class WrapHeightViewPager : CustomViewPager {

    constructor(context: Context) : super(context)

    /**
     * attrs!! throws a NullPointerException when a null attribute set is passed.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs!!)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // measure every child unconstrained and use the tallest one as the exact height
        var height = 0

        // With no children the height stays 0, so the pager is measured exactly 0 tall.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The incoming width spec is reused, while the incoming height spec is ignored.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val h = child.measuredHeight
            if (h > height) height = h
        }
        // For example, children measuring 120 and 300 give an EXACTLY 300 spec.
        val finalHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec)
    }
}
