// Stand-in for the LinkedME Android SDK (com.microquation.linkedme.android), written for this app
// (cn.sysanex.shop); it is not the real library and only offers what the app calls.
package com.microquation.linkedme.android.util

import android.os.Parcel
import android.os.Parcelable

/**
 * Describes a link: what it is for (channel, feature, stage, tags), the web fallback (h5Url) and
 * the control parameters the app reads back when the link is opened. The same class carries an
 * opened link's data (lMLink, isLMNewUser) to the handle activity under the extra
 * "lmLinkProperties", so it is Parcelable.
 */
class LinkProperties() : Parcelable {
    var channel: String? = null
    var feature: String? = null
    var stage: String? = null
    var h5Url: String? = null

    private val tagList = ArrayList<String>()

    /** Tags added with [addTag], in order. */
    val tags: List<String>
        get() = tagList

    /** Control parameters in insertion order. */
    val controlParams: HashMap<String, String> = LinkedHashMap()

    /** The opened deep link, when this object describes an opened link. */
    var lMLink: String? = null

    /** Whether the opened link led to a fresh install. */
    var isLMNewUser: Boolean = false

    fun addTag(tag: String) {
        tagList.add(tag)
    }

    fun addControlParameter(key: String, value: String) {
        controlParams[key] = value
    }

    private constructor(parcel: Parcel) : this() {
        channel = parcel.readString()
        feature = parcel.readString()
        stage = parcel.readString()
        h5Url = parcel.readString()
        parcel.readStringList(tagList)
        val size = parcel.readInt()
        for (i in 0 until size) {
            val key = parcel.readString() ?: ""
            controlParams[key] = parcel.readString() ?: ""
        }
        lMLink = parcel.readString()
        isLMNewUser = parcel.readInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(channel)
        dest.writeString(feature)
        dest.writeString(stage)
        dest.writeString(h5Url)
        dest.writeStringList(tagList)
        dest.writeInt(controlParams.size)
        for ((key, value) in controlParams) {
            dest.writeString(key)
            dest.writeString(value)
        }
        dest.writeString(lMLink)
        dest.writeInt(if (isLMNewUser) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "LinkProperties(channel=$channel, feature=$feature, stage=$stage, h5Url=$h5Url, " +
            "tags=$tagList, controlParams=$controlParams, lMLink=$lMLink, isLMNewUser=$isLMNewUser)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkProperties> = object : Parcelable.Creator<LinkProperties> {
            override fun createFromParcel(source: Parcel): LinkProperties = LinkProperties(source)
            override fun newArray(size: Int): Array<LinkProperties?> = arrayOfNulls(size)
        }
    }
}
