/*
 * Builds and caches the app's Retrofit service proxies. api() returns one proxy per interface, and
 * all interfaces with the same base URL share one Retrofit and client. Every client sends its
 * calls through intercept, which adds the builder's headers and then hands the request and the
 * answer's text to the operates registered with InterceptorManager.
 */
package cn.sysanex.shop.api

import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.network.IRetrofitBuilder
import com.lanravio.lib.network.annotation.RetrofitUrl
import com.lanravio.lib.network.dns.DnsManager
import com.lanravio.lib.network.interceptor.InterceptorManager
import com.lanravio.lib.network.utils.RetrofitUtils
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * The app's Retrofit services, built once per interface against the base URL setting
 * (R.string.api_base_url) or the service's own @RetrofitUrl host.
 */
object Api {

    private val builder: IRetrofitBuilder = ApiRetrofitBuilder()
    /**
     * Keyed by service interface; getOrPut under the lock means each interface is created once and
     * then reused.
     */
    private val services = HashMap<Class<*>, Any>()
    /**
     * Keyed by base URL, so every service without its own host shares one Retrofit and one OkHttp
     * client.
     */
    private val retrofits = HashMap<String, Retrofit>()

    /**
     * Both caches are plain HashMaps, so concurrent first calls are serialized here.
     */
    @Synchronized
    fun <T> api(service: Class<T>): T {
        RetrofitUtils.validateServiceInterface(service)
        @Suppress("UNCHECKED_CAST")
        return services.getOrPut(service) {
            val host = service.getAnnotation(RetrofitUrl::class.java)?.host
            // An annotation whose host is empty counts the same as no annotation.
            val baseUrl = if (host.isNullOrEmpty()) RWrapper.getString(R.string.api_base_url) else host
            retrofits.getOrPut(baseUrl) { retrofit(baseUrl) }.create(service)!!
        } as T
    }

    private fun retrofit(baseUrl: String): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(builder.timeout(), TimeUnit.MILLISECONDS)
            .readTimeout(builder.timeout(), TimeUnit.MILLISECONDS)
            .writeTimeout(builder.timeout(), TimeUnit.MILLISECONDS)
            .addInterceptor(::intercept)
        if (builder.dnsEnable()) {
            // DnsManager first maps the host name to an address string, which is then resolved by
            // the system resolver.
            client.dns { host -> Dns.SYSTEM.lookup(DnsManager.instance.getIpByHost(host)) }
        }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client.build())
            .addConverterFactory(builder.factory())
            .build()
    }

    /**
     * Adds the headers, then lets the registered operates see the request and the answer's text;
     * the first operate that returns true ends each round.
     */
    private fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
        builder.headers(original.url().toString()).forEach { (name, value) ->
            if (value != null) requestBuilder.header(name, value)
        }
        val operates = InterceptorManager.instance.getInterceptorOperates()
        // The Boolean result of any is discarded, so an operate has effect only through changes it
        // makes to requestBuilder.
        operates.any { it.intercept(original, requestBuilder) }
        // The request is built after the operates ran, so the headers they set are sent.
        val response = chain.proceed(requestBuilder.build())
        val body = response.body() ?: return response
        // string() reads the body to the end and closes it, so it cannot be read a second time.
        val content = body.string()
        operates.any { it.intercept(response, content) }
        // The consumed body is replaced by a new one made from the text just read, with the same
        // content type, so the converter can still parse it.
        return response.newBuilder().body(ResponseBody.create(body.contentType(), content)).build()
    }
}
