/*
 * Response with one data field; empty-string data becomes null.
 */
package cn.sysanex.shop.api

import com.google.gson.annotations.JsonAdapter

class SimpleResponse<T>(@JsonAdapter(EmptyStringNullTypeAdapter::class) val data: T) : BaseResponse()
