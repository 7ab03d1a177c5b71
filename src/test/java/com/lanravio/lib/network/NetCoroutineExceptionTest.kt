/*
 * Checks how the coroutine error handler turns failures into toasts. An API error shows its own
 * message, an unknown host shows the network error text, an HTTP error shows the server error text
 * with the response message, and any other throwable shows the general request error. A handler
 * built with false and an error block passes the throwable to that block and shows no toast.
 */
package com.lanravio.lib.network

import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import java.net.UnknownHostException
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class NetCoroutineExceptionTest {

    /**
     * Calls the handler directly with an empty context, then reads the latest toast Robolectric
     * recorded; null means no toast was shown.
     */
    private fun toastFor(error: Throwable): String? {
        NetCoroutineException().handleException(EmptyCoroutineContext, error)
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun eachErrorBecomesTheMessageTheUserSees() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("余额不足", toastFor(ApiException(4006, "余额不足")))
        assertEquals(app.getString(R.string.api_net_error), toastFor(UnknownHostException("shop")))
        val http = HttpException(Response.error<Any>(502, ResponseBody.create(null, "")))
        assertEquals(app.getString(R.string.api_server_error, http.message()), toastFor(http))
        assertEquals(app.getString(R.string.api_request_error), toastFor(IllegalStateException()))
    }

    @Test
    fun theErrorBlockRunsAndAQuietHandlerShowsNothing() {
        var seen: Throwable? = null
        val error = ApiException(4000, "错误")
        NetCoroutineException(false) { seen = it }.handleException(EmptyCoroutineContext, error)
        assertSame(error, seen)
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
