// Stand-in for the LinkedME Android SDK (com.microquation.linkedme.android), written for this app
// (cn.sysanex.shop); it is not the real library and only offers what the app calls.
package com.microquation.linkedme.android.indexing

import android.content.Context
import com.microquation.linkedme.android.LinkedME
import com.microquation.linkedme.android.callback.LMLinkCreateListener
import com.microquation.linkedme.android.log.LMErrorCode
import com.microquation.linkedme.android.util.LinkProperties
import java.net.URLEncoder
import java.security.MessageDigest

/** The content a link points at; only its title is used. */
class LMUniversalObject {
    var title: String? = null

    /**
     * Builds the short link locally (no network) and reports it to [listener] synchronously, on the
     * calling thread:
     *
     * `https://lkme.cc/<key>/<id>?channel=..&feature=..&stage=..&tags=a,b&<k>=<v>...`
     *
     * Every key and value is URL-encoded (UTF-8); null fields and an empty tag list are left out;
     * control parameters follow in insertion order. `<id>` is the first 10 hex digits of the SHA-1
     * of the title followed by one "\n<key>=<value>" line per control parameter in insertion
     * order, so the same title and parameters always give the same link. When
     * [LinkedME.getInstance] with a context was never called, or the key is null or empty, the
     * listener gets "" and an [LMErrorCode] instead.
     */
    fun generateShortUrl(context: Context, linkProperties: LinkProperties, listener: LMLinkCreateListener) {
        val linkedME = LinkedME.getInstance()
        val key = linkedME.appKey
        when {
            !linkedME.isInitialised ->
                listener.onLinkCreate("", LMErrorCode(LMErrorCode.ERR_NOT_INITIALISED, "LinkedME is not initialised"))
            key.isNullOrEmpty() ->
                listener.onLinkCreate("", LMErrorCode(LMErrorCode.ERR_NO_KEY, "LinkedME key is empty"))
            else -> listener.onLinkCreate(buildLink(key, linkProperties), null)
        }
    }

    private fun buildLink(key: String, properties: LinkProperties): String {
        val query = ArrayList<Pair<String, String>>()
        properties.channel?.let { query.add("channel" to it) }
        properties.feature?.let { query.add("feature" to it) }
        properties.stage?.let { query.add("stage" to it) }
        if (properties.tags.isNotEmpty()) query.add("tags" to properties.tags.joinToString(","))
        for ((k, v) in properties.controlParams) query.add(k to v)

        val link = StringBuilder("https://lkme.cc/").append(encode(key)).append('/').append(shortId(properties))
        query.forEachIndexed { index, (k, v) ->
            link.append(if (index == 0) '?' else '&').append(encode(k)).append('=').append(encode(v))
        }
        return link.toString()
    }

    private fun shortId(properties: LinkProperties): String {
        val source = StringBuilder(title ?: "")
        for ((k, v) in properties.controlParams) source.append('\n').append(k).append('=').append(v)
        val digest = MessageDigest.getInstance("SHA-1").digest(source.toString().toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it.toInt() and 0xff) }.substring(0, 10)
    }

    private fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")
}
