package cn.sysanex.shop.api

/**
 * @Description: 基础返回数据
 */
open class BaseResponse(var code: Int = 0, var status: Int = 0, var message: String = "") {

    /**
     * Only code 2000 counts as success; the status field is not checked.
     */
    open fun isActionSuccess(): Boolean {
        return code == 2000
    }
}
