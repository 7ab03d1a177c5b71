/*
 * Models an online order with its supplier, delivery address and products, and derives from it an
 * item count, a CartInfo, and pay_status checks and labels.
 */
package cn.sysanex.shop.api.bean.order

import cn.sysanex.shop.api.R
import cn.sysanex.shop.api.bean.address.AddressInfo
import cn.sysanex.shop.api.bean.goods.CardProduct
import cn.sysanex.shop.api.bean.goods.CartInfo
import cn.sysanex.shop.api.bean.goods.ShopInfo
import com.lanravio.lib.base.wrapper.RWrapper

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

/**
 * Sums product quantities, using 1 when products is null or the sum is zero or less; quantities 2
 * and 3 give 5, and an empty list gives 1.
 */
fun OnlineOrderInfo.totalCount(): Int {
    return products?.sumBy { it.quantity }?.let {
        if (it <= 0) 1 else it
    } ?: 1
}

/**
 * Maps each product to a CardProduct with 0 in the fifth slot and price passed twice; null
 * products give an empty list.
 */
fun OnlineOrderInfo.toCartInfo(): CartInfo {
    val products = ArrayList<CardProduct>()
    this.products?.let {
        for (i in it.indices) {
            val orderProduct = it[i]
            products.add(
                CardProduct(
                    orderProduct.display_image,
                    orderProduct.product_id,
                    orderProduct.name,
                    orderProduct.quantity,
                    0,
                    orderProduct.price,
                    orderProduct.price
                )
            )
        }
    }
    // Logo and short name are null when there is no supplier.
    return CartInfo(
        supplier?.companyLogo,
        supplier?.companyShortName,
        products,
        supplier_id
    )
}

/**
 * 可继续支付
 */
fun OnlineOrderInfo.canRepay(): Boolean {
    return pay_status == 0 || pay_status == 2
}

fun OnlineOrderInfo.payStatusText(): String {
    // Any status other than -1, 0 and 1 shows the failure text.
    return when (pay_status) {
        -1 -> RWrapper.getString(R.string.pay_status_cancel)
        0 -> RWrapper.getString(R.string.pay_status_wait)
        1 -> RWrapper.getString(R.string.pay_status_success)
        else -> RWrapper.getString(R.string.pay_status_fail)
    }
}
