package cn.sysanex.shop.api.bean.order

/**
 * 订单商品列表数据类
 */
data class ShopProduct(
    val display_image: String,
    val id: Int,
    val name: String,
    val quantity: Int
)
