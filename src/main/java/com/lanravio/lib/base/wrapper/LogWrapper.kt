/*
 * Prints messages under one shared tag, gated by a fixed print switch and Log.isLoggable, with the
 * caller's sub-tag folded into the message text. The Class overloads turn a class into its simple
 * name, falling back to LogWrapper's own, and pass it to the String forms.
 */
package com.lanravio.lib.base.wrapper

import android.text.TextUtils
import android.util.Log

/**
 * 描述：log 打印输出
 */
object LogWrapper {
    private const val LOG_NEED_WRITE = false

    private const val LOG_TAG = "template"

    /**
     *  是否需要打印日志
     */
    private const val LOG_NEED_PRINT = true

    fun i(subTag: String, msg: String) {
        if (LOG_NEED_PRINT && Log.isLoggable(LOG_TAG, Log.INFO)) {
            val content = combineMessage(subTag, msg)
            Log.i(LOG_TAG, content)
        }
    }

    fun i(clz: Class<*>?, msg: String) {
        val tag: String = clz?.simpleName ?: LogWrapper::class.java.simpleName
        i(tag, msg)
    }

    /**
     * With the default INFO level for a tag, isLoggable fails for DEBUG, so this prints only after
     * that tag's level is lowered.
     */
    fun d(subTag: String, msg: String) {
        if (LOG_NEED_PRINT && Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            val content = combineMessage(subTag, msg)
            Log.d(LOG_TAG, content)
        }
    }

    fun e(subTag: String, msg: String) {
        if (LOG_NEED_PRINT && Log.isLoggable(LOG_TAG, Log.ERROR)) {
            val content = combineMessage(subTag, msg)
            Log.e(LOG_TAG, content)
        }
    }

    fun e(subTag: String, msg: String, tr: Throwable) {
        if (LOG_NEED_PRINT && Log.isLoggable(LOG_TAG, Log.ERROR)) {
            val content = combineMessage(subTag, msg)
            Log.e(LOG_TAG, content, tr)
        }
    }

    fun e(clz: Class<*>?, msg: String, tr: Throwable) {
        val tag: String = clz?.simpleName ?: LogWrapper::class.java.simpleName
        e(tag, msg, tr)
    }


    /**
     * Sub-tag "Main" and msg "hi" give "Main : hi"; an empty sub-tag yields msg alone.
     */
    private fun combineMessage(subTag: String, msg: String) =
        if (TextUtils.isEmpty(subTag)) msg else "$subTag : $msg"

}
