/*
 * Gson deserializer that turns a JSON empty string into null and hands every other element to the
 * context for normal parsing.
 */
package cn.sysanex.shop.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * 空字符串解析为 null，其余交给默认解析
 */
class EmptyStringNullTypeAdapter<T> : JsonDeserializer<T> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): T? {
        // For example, "" yields null, while "0" or [] are parsed normally.
        return if (json != null && json.isJsonPrimitive && json.asJsonPrimitive.isString && json.asString.isEmpty()) {
            null
        } else context?.deserialize(json, typeOfT)
    }
}
