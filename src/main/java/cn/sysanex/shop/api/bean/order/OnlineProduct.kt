/*
 * One ordered product line; toCartInfo copies its fields into a CardProduct.
 */
package cn.sysanex.shop.api.bean.order

data class OnlineProduct(
    val display_image: String,
    val name: String,
    val order_id: Long,
    val price: String,
    val product_id: Long,
    val quantity: Int,
    val supplier_id: Long
)
