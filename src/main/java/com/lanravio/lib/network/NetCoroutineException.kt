package com.lanravio.lib.network

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

open class NetCoroutineException(
    protected var showToast: Boolean = true,
    private var errorBlock: ((Throwable) -> Unit)? = null
) : CoroutineExceptionHandler {
    override val key: CoroutineContext.Key<*>
        get() = CoroutineExceptionHandler


    /**
     * errorBlock runs first, then the optional toast; the trace is always printed.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        errorBlock?.invoke(exception)

        if (showToast) {
            exception.netToast()
        }

        exception.printStackTrace()
    }
}
