/*
 * A Glide URL whose cache key drops the query string, so URLs that differ only after '?' share one
 * cache entry.
 */
package com.lanravio.lib.views.utils

import android.text.TextUtils
import com.bumptech.glide.load.model.GlideUrl

class GlideOssUrl(private val url: String) : GlideUrl(url) {
    override fun getCacheKey(): String {
        val newUrl = subImgUrl(url)
        return if (TextUtils.isEmpty(newUrl)) super.getCacheKey() else newUrl!!
    }

    private fun subImgUrl(url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        // For example, "a/b.jpg?x=1" becomes "a/b.jpg", and a URL with no '?' is kept whole.
        val firstIndex = url!!.indexOf("?")
        return if (firstIndex != -1) {
            url.substring(0, firstIndex)
        } else url
    }
}
