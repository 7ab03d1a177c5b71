/*
 * Holds a payment-side order record; unlike OnlineOrderInfo, pay_fee here is an Int, not a String.
 */
package cn.sysanex.shop.api.bean.order

data class PayOrderInfo(
    val amounts: String,
    val created_at: String,
    val delivery_id: Long,
    val employee_id: Long,
    val id: Long,
    val order_no: String,
    val order_status: Int,
    val pay_fee: Int,
    val remark: String,
    val trade_type: Int,
    val updated_at: String
)
