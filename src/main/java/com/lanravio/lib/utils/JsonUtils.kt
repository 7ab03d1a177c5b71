package com.lanravio.lib.utils

import android.content.Context
import com.google.gson.Gson
import org.json.JSONObject

object JsonUtils {

    private val gson = Gson()

    /**
     * Value of a top-level key (Int, String, JSONObject ...), or null when the key is absent.
     */
    fun findRootValueByKey(json: String, key: String): Any? = JSONObject(json).opt(key)

    /**
     * Decoded as UTF-8, and the stream is closed even on failure.
     */
    fun readAssetsJson2String(context: Context, name: String): String =
        context.assets.open(name).bufferedReader().use { it.readText() }

    /**
     * Gson throws on malformed JSON.
     */
    fun <T> parse(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
