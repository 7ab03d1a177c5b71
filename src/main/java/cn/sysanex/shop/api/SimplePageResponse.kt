/*
 * Paged response; an empty-string data field deserializes to null.
 */
package cn.sysanex.shop.api

import com.google.gson.annotations.JsonAdapter

data class SimplePageResponse<R>(@JsonAdapter(EmptyStringNullTypeAdapter::class) val data: PageData<R>?) : BasePageResponse<R>()
