/*
 * Caps text length. On Flyme it delegates to the platform length filter; elsewhere it rejects a
 * whole insertion that would overflow and passes that insertion to overAction.
 */
package com.lanravio.lib.views

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import com.lanravio.lib.utils.RomUtil

/**
 * [maxLength] 最大字符长度
 *
 */
class MaxLengthFilter(private val maxLength: Int, private val overAction: (content: String) -> Unit) : InputFilter {

    private val lengthFilter = InputFilter.LengthFilter(maxLength)

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        return if (RomUtil.isFlyme()) {
            // 魅族系统直接使用系统长度过滤器
            lengthFilter.filter(source, start, end, dest, dstart, dend)
        } else {
            val content: String = source.toString()
            val contentBef = dest.toString()
            if (TextUtils.isEmpty(content)) {
                ""
            } else if (contentBef.length - (dend - dstart) + content.length > maxLength) {
                overAction(content)
                ""
            } else {
                content
            }
        }
    }
}
