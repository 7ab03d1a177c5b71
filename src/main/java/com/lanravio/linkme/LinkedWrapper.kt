/*
 * Process-wide facade that forwards activity lifecycle calls and share-URL requests to an ILinked
 * created by init. It also relays middle parameters to a registered listener and keeps a registry
 * of handlers by key. init must run first: until then linked is null and every forwarding method
 * does nothing.
 */
package com.lanravio.linkme

import android.app.Activity
import android.content.Context

import com.lanravio.linkme.middle.LinkedMe

class LinkedWrapper private constructor() {

    private val operateMap: MutableMap<String, ILinkedOperate>

    private var linked: ILinked? = null
    private var middleCallback: ILinkedMiddleCallback? = null

    init {
        operateMap = HashMap()
    }

    companion object {

        /**
         * by lazy defaults to synchronized initialization, so every caller gets the same single
         * instance.
         */
        val instance: LinkedWrapper by lazy {
            LinkedWrapper()
        }
    }

    fun setMiddleCallback(middleCallback: ILinkedMiddleCallback?) {
        this.middleCallback = middleCallback
    }

    /**
     * Each call builds a new LinkedMe and replaces the previous one before initializing it.
     */
    fun init(context: Context?, isDebug: Boolean) {
        val linked: ILinked = LinkedMe().also {
            this.linked = it
        }
        linked.init(context, isDebug)
    }

    fun onCreate(activity: Activity?) {
        // The ?: return makes the no-op explicit when init has not yet run; the same holds for
        // each forwarding method below.
        linked?.onCreate(activity) ?: return
    }

    fun onStart(activity: Activity?) {
        linked?.onStart(activity) ?: return
    }

    fun onResume(activity: Activity?) {
        linked?.onResume(activity) ?: return
    }

    fun onPause(activity: Activity?) {
        linked?.onPause(activity) ?: return
    }

    fun onStop(activity: Activity?) {
        linked?.onStop(activity) ?: return
    }

    fun onDestroy(activity: Activity?) {
        linked?.onDestroy(activity) ?: return
    }

    fun onMainActivityResume(activity: Activity?) {
        linked?.onMainActivityResume(activity) ?: return
    }

    fun generateShareUrl(context: Context,
                         channel: String,
                         h5Url: String?,
                         title: String,
                         parameters: Map<String, String>?,
                         callback: ILinkedCallback<String>) {
        linked?.generateShareUrl(context, channel, h5Url, title, parameters, callback) ?: return
    }

    /**
     * The parameters are dropped silently when no middle callback has been set.
     */
    fun onLoadMiddleParams(isNewUser: Boolean, params: HashMap<String, String>?) {
        if (middleCallback != null) {
            middleCallback!!.onLoadMiddleParams(isNewUser, params)
        }
    }

    // 处理特殊业务
    fun addLinkedOperate(key: String, operate: ILinkedOperate) {
        // A second handler registered under the same key replaces the first one.
        operateMap[key] = operate
    }

    // 用key区分不同的处理
    fun getOperate(key: String?): ILinkedOperate? = operateMap[key]
}
