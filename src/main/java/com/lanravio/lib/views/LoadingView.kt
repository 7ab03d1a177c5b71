/*
 * Renders a spinner with an optional caption, for use as dialog content. The spinner's
 * indeterminate drawable is tinted with the red color resource using MULTIPLY, and the caption
 * hides itself when given empty text.
 */
package com.lanravio.lib.views

import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import com.lanravio.lib.base.wrapper.RWrapper

class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    private val tvLoading: TextView

    init {
        inflate(context, R.layout.view_loading, this)
        findViewById<ContentLoadingProgressBar>(R.id.loading_bar).indeterminateDrawable.setColorFilter(
            RWrapper.getColor(R.color.red),
            PorterDuff.Mode.MULTIPLY
        )
        tvLoading = findViewById(R.id.tv_loading)
    }

    fun setLoadingText(text: String) {
        // Empty text hides the caption but leaves its previous text in place rather than clearing
        // it.
        val textVisible = !TextUtils.isEmpty(text)
        setLoadingTextVisible(textVisible)
        if (textVisible) {
            tvLoading.text = text
        }
    }

    fun setLoadingTextVisible(isVisible: Boolean) {
        tvLoading.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

}
