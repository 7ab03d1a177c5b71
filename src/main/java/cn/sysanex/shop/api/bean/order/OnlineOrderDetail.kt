/*
 * Immutable online order detail: a nullable list of DetailProduct groups, each carrying supplier
 * details and products, plus a nullable AddressInfo delivery; money fields stay strings.
 */
package cn.sysanex.shop.api.bean.order

import cn.sysanex.shop.api.bean.address.AddressInfo

data class OnlineOrderDetail(
    val amounts: String,
    val created_at: String,
    val delivery: AddressInfo?,
    val delivery_id: Long,
    val employee_id: Long,
    val id: Long,
    val order_no: String,
    val order_status: Int,
    val pay_fee: String,
    val products: List<DetailProduct>?,
    val remark: String,
    val trade_type: Int,
    val updated_at: String
)
