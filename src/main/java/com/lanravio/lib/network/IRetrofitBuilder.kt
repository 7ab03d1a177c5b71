/*
 * Supplies the converter factory, headers, timeout and DNS flag used to build a Retrofit client.
 */
package com.lanravio.lib.network

import retrofit2.Converter

interface IRetrofitBuilder {
    fun factory(): Converter.Factory
    /**
     * Defaults to the shared headers whatever the URL.
     */
    fun headers(url: String): Map<String, String?> {
        return headers()
    }

    fun headers(): Map<String, String?>
    fun timeout(): Long
    fun dnsEnable(): Boolean
}
