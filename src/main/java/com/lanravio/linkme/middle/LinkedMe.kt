/*
 * Adapts the LinkedME deep-link SDK to the ILinked interface. init must run first: it creates the
 * SDK singleton with a key from manifest metadata, keeps immediate off and names MiddleActivity as
 * the activity that receives links. onMainActivityResume later turns immediate on.
 * generateShareUrl asks the SDK for a short link and reports it through the callback, optionally
 * attached to an H5 page address.
 */
package com.lanravio.linkme.middle

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.lanravio.linkme.ILinked
import com.lanravio.linkme.ILinkedCallback
import com.microquation.linkedme.android.LinkedME
import com.microquation.linkedme.android.callback.LMLinkCreateListener
import com.microquation.linkedme.android.indexing.LMUniversalObject
import com.microquation.linkedme.android.log.LMErrorCode
import com.microquation.linkedme.android.util.LinkProperties

class LinkedMe : ILinked {
    override fun init(context: Context, isDebug: Boolean) {
        // Only this first getInstance call takes the context and key; the no-argument calls
        // elsewhere reuse that instance, so init must run before them.
        LinkedME.getInstance(context, getMetaData(context, "LinkedMEKey"))
        if (isDebug) {
            LinkedME.getInstance().setDebug()
        }
        // Stays false until onMainActivityResume or UriSchemeProcessActivity sets it true.
        LinkedME.getInstance().immediate = false
        LinkedME.getInstance().setHandleActivity(MiddleActivity::class.java.name)
    }

    override fun onMainActivityResume(activity: Activity) {
        LinkedME.getInstance().immediate = true
    }

    override fun onCreate(activity: Activity) {
    }

    override fun onStart(activity: Activity) {
    }

    override fun onResume(activity: Activity) {
    }

    override fun onPause(activity: Activity) {
    }

    override fun onStop(activity: Activity) {
    }

    override fun onDestroy(activity: Activity) {
    }

    /**
     * Every link gets feature and tag Share and stage Release; a null or empty h5Url or parameters
     * map is simply not applied.
     */
    override fun generateShareUrl(context: Context, channel: String, h5Url: String?, title: String, parameters: Map<String, String>?, callback: ILinkedCallback<String>) {
        val linkProperties = LinkProperties()
        linkProperties.channel = channel
        linkProperties.feature = "Share"
        linkProperties.addTag("Share")

        linkProperties.stage = "Release"

        if (!TextUtils.isEmpty(h5Url)) {
            linkProperties.h5Url = h5Url
        }
        parameters?.let {
            if (it.isNotEmpty()) {
                for ((key, value) in it) {
                    // Each map entry becomes one control parameter on the link.
                    linkProperties.addControlParameter(key, value)
                }
            }
        }

        //生成短链
        val lmUniversalObject = LMUniversalObject()
        lmUniversalObject.title = title
        lmUniversalObject.generateShortUrl(context, linkProperties, object : LMLinkCreateListener {
            override fun onLinkCreate(s: String, lmErrorCode: LMErrorCode?) {
                // An SDK error is reported first; otherwise an empty link fails with code 999.
                if (lmErrorCode != null) {
                    callback.onFail(lmErrorCode.errorCode, lmErrorCode.message)
                } else {
                    if (TextUtils.isEmpty(s)) {
                        callback.onFail(999, "url is null")
                    } else {
                        if (TextUtils.isEmpty(h5Url)) {
                            callback.onSuccess(s)
                        } else {
                            // Example: h5Url page with link L gives page?linkedme=L, while
                            // page?a=1 gives page?a=1&linkedme=L.
                            if (h5Url!!.contains("?")) {
                                callback.onSuccess("$h5Url&linkedme=$s")
                            } else {
                                callback.onSuccess("$h5Url?linkedme=$s")
                            }
                        }
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Returns the named string from application metadata, or an empty string when the package
         * is not found.
         */
        fun getMetaData(context: Context?, name: String): String? {
            try {
                val info = context!!.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                val metaData = info.metaData
                return metaData.getString(name)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return ""
            }

        }
    }
}
