package cn.sysanex.shop.api.bean.order

import cn.sysanex.shop.api.bean.address.AddressInfo
import cn.sysanex.shop.api.bean.goods.ShopInfo

/**
 * Order fetched for online payment; products, supplier and delivery are nullable, so callers must
 * handle their absence.
 */
data class OnlineOrderInfo(
    val amounts: String,
    val created_at: String,
    val id: Long,
    val order_id: Long,
    val payment_id: Long,
    val order_no: String,//订单编号
    val order_status: Int,
    val pay_fee: String,
    val pay_no: String,
    val pay_status: Int,//	支付状态 -1取消支付 0待支付 1已支付 2支付失败
    val products: List<OnlineProduct>?,
    val supplier: ShopInfo?,
    val supplier_id: Long,
    val delivery: AddressInfo?,
)
