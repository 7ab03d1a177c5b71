/*
 * Inflates a footer layout holding one hint label, found once in init, whose text callers can
 * replace through setFooterText.
 */
package com.lanravio.lib.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class NoMoreDataFooter @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    ConstraintLayout(context, attr) {

    private val tvFooter: TextView

    init {
        inflate(context, R.layout.view_no_more_data_footer, this)
        tvFooter = findViewById(R.id.tv_footer_hint)
    }

    fun setFooterText(text: String) {
        tvFooter.text = text
    }
}
