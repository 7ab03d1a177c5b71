/*
 * Immutable record of an offline order; amounts and fees are kept as strings, statuses as Int
 * codes, and the ShopInfo supplier may be null.
 */
package cn.sysanex.shop.api.bean.order

import cn.sysanex.shop.api.bean.goods.ShopInfo

data class OfflineOrderInfo(
    val amounts: String,
    val created_at: String,
    val id: Long,
    val order_id: Long,
    val order_no: String,
    val order_status: Int,
    val pay_fee: String,
    val pay_no: String,
    val pay_status: Int,
    val supplier: ShopInfo?,
    val supplier_id: Long
)
