/*
 * Supplies the request settings an IRetrofitBuilder asks for: headers, a timeout value of 30 *
 * 1000 = 30000, a Gson converter factory and an enabled DNS flag. Only the headers depend on
 * stored state.
 */
package cn.sysanex.shop.api

import cn.sysanex.shop.api.configs.Configs
import com.lanravio.lib.base.wrapper.PreWrapper
import com.lanravio.lib.network.IRetrofitBuilder
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * @Description: Retrofit构造
 */
class ApiRetrofitBuilder : IRetrofitBuilder {

    override fun headers(): Map<String, String?> {
        val token = PreWrapper.getString(Configs.SP_NAME, Configs.KEY_LOGIN_TOKEN)
        // A null or empty stored token yields no headers, so Authorization is sent only once a
        // token exists.
        return if (token.isNullOrEmpty()) {
            emptyMap()
        } else {
            mapOf(Pair("Authorization", token))
        }
    }

    override fun timeout(): Long {
        return 30 * 1000L
    }

    override fun factory(): Converter.Factory {
        return GsonConverterFactory.create()
    }

    override fun dnsEnable() = true

    companion object {
        private val TAG = ApiRetrofitBuilder::class.java.name

        private var versionCode = -1L
    }

}
