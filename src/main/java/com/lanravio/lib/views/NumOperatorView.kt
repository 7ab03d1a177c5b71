/*
 * A counter widget that inflates a layout with subtract, number and add TextViews. Tapping
 * subtract or add moves num by one, clamps it to min..max, and passes the result to the stored
 * callback, while every write to num refreshes the number text.
 */
package com.lanravio.lib.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.lanravio.lib.base.click
import kotlin.properties.Delegates

/**
 * 数字加减框
 */


class NumOperatorView : LinearLayout {

    var num: Int by Delegates.observable(0) { _, _, newValue ->
        val view = findViewById<TextView>(R.id.tv_num)
        view.text = newValue.toString()
    }

    var min = 1
    var max = 99

    private var numChangeAction : (num: Int) -> Unit = {}

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        LinearLayout.inflate(context, R.layout.view_num_operator, this)

        val subtract: TextView = findViewById(R.id.tv_subtract)
        click(subtract) {
            // The step is written before clamping, so the text briefly shows it; with num=1 and
            // min=1 it becomes 0, then 1.
            num--
            num = if (num < min) {
                min
            } else {
                num
            }
            // This runs even when clamping left num unchanged.
            numChangeAction(num)
        }

        val add: TextView = findViewById(R.id.tv_add)
        click(add) {
            num++
            num = if (num > max) {
                max
            } else {
                num
            }
            numChangeAction(num)
        }
    }

    /**
     * This replaces any earlier callback, so only one is kept.
     */
    fun setNumChangeAction(action: ( Int) -> Unit) {
        numChangeAction = action
    }

}
