// Stand-in for the LinkedME Android SDK (com.microquation.linkedme.android), written for this app
// (cn.sysanex.shop); it is not the real library and only offers what the app calls.
package com.microquation.linkedme.android

import android.content.Context

/**
 * Process-wide entry point. The first call should be [getInstance] with a context and the app key
 * (read by the app from the manifest meta-data "LinkedMEKey"); later calls use [getInstance] with no
 * arguments. Short links are built locally by
 * [com.microquation.linkedme.android.indexing.LMUniversalObject.generateShortUrl]; nothing here
 * talks to a server.
 */
class LinkedME private constructor() {
    /** Application context given to [getInstance]; null until then. */
    internal var appContext: Context? = null
        private set

    /** App key given to [getInstance]; null or empty means short links cannot be created. */
    internal var appKey: String? = null
        private set

    /** True once [getInstance] with a context has been called. */
    internal val isInitialised: Boolean
        get() = appContext != null

    /** Set by [setDebug]; the stand-in only records it. */
    internal var debug: Boolean = false
        private set

    /** Activity class name recorded by [setHandleActivity]. */
    internal var handleActivityName: String? = null
        private set

    /**
     * Whether an opened deep link may be delivered right away. In the real SDK, false holds the
     * link until this is set back to true, and the link's LinkProperties are then sent to the
     * handle activity (see [setHandleActivity]) under the intent extra "lmLinkProperties". This
     * stand-in receives no deep links, so it only stores the flag.
     */
    var immediate: Boolean = true

    /** Turns on debug mode (the real SDK logs more and uses its test environment); stored only. */
    fun setDebug() {
        debug = true
    }

    /**
     * Names the activity (fully qualified class name) that deep links are delivered to, with the
     * link's LinkProperties in the extra "lmLinkProperties". Stored only in this stand-in.
     */
    fun setHandleActivity(activityName: String) {
        handleActivityName = activityName
    }

    companion object {
        private var instance: LinkedME? = null

        /** Initialises the singleton with the application context and the app key, and returns it. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, key: String?): LinkedME {
            val linkedME = instance ?: LinkedME().also { instance = it }
            linkedME.appContext = context.applicationContext ?: context
            linkedME.appKey = key
            return linkedME
        }

        /**
         * Returns the singleton. If [getInstance] with a context was never called, the returned
         * instance is uninitialised and short link creation reports an error.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): LinkedME = instance ?: LinkedME().also { instance = it }
    }
}
