package cn.sysanex.shop.api

import com.google.gson.annotations.JsonAdapter
import java.util.ArrayList

/**
 * @Description: 基础分页返回数据
 */
open class BasePageResponse<T> : BaseResponse() {
    /**
     * 空字符串会解析为 null
     */
    open class PageData<T>(val page: Page, @JsonAdapter(EmptyStringNullTypeAdapter::class) val data: ArrayList<T>?)

}
