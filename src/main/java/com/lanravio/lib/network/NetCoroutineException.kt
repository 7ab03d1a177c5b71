/*
 * Handles uncaught coroutine failures: the optional callback runs first, then netToast shows a
 * message if showToast is set, then the stack trace is printed. netToast chooses by type: HTTP
 * errors format the server-error string with the response message, unknown hosts get the network
 * string, ApiException shows its own message, and anything else shows its message or a generic
 * fallback.
 */
package com.lanravio.lib.network

import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import java.net.UnknownHostException
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import retrofit2.HttpException

open class NetCoroutineException(
    protected var showToast: Boolean = true,
    private var errorBlock: ((Throwable) -> Unit)? = null
) : CoroutineExceptionHandler {
    /**
     * Returning this key makes coroutine contexts find the instance as their exception handler.
     */
    override val key: CoroutineContext.Key<*>
        get() = CoroutineExceptionHandler


    override fun handleException(context: CoroutineContext, exception: Throwable) {
        errorBlock?.invoke(exception)

        if (showToast) {
            exception.netToast()
        }

        exception.printStackTrace()
    }
}

fun Throwable.netToast() {
    if (this is HttpException) {
        ToastWrapper.showToast(RWrapper.getString(R.string.api_server_error, message()))
    } else if (this is UnknownHostException) {
        ToastWrapper.showToast(RWrapper.getString(R.string.api_net_error))
    } else if (this is ApiException) {
        ToastWrapper.showToast(message)
    } else {
        ToastWrapper.showToast(
            message ?: RWrapper.getString(R.string.api_request_error)
        )
    }
}
