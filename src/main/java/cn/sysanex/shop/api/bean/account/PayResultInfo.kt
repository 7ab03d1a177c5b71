package cn.sysanex.shop.api.bean.account

/**
 * State of an offline payment made with a pay code: pay_status 1 paid, 0 waiting.
 */
data class PayResultInfo(
    val pay_status: Int,
    val order_id: Long
)
