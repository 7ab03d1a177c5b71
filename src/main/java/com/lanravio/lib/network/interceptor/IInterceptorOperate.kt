/*
 * Hooks that can change an outgoing request's builder or inspect a response together with its body
 * text.
 */
package com.lanravio.lib.network.interceptor

import okhttp3.Request
import okhttp3.Response

interface IInterceptorOperate {
    fun intercept(original: Request, requestBuilder: Request.Builder): Boolean
    fun intercept(response: Response, content: String): Boolean
}
