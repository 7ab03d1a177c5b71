package cn.sysanex.shop.api.bean.goods

/**
 * Product with optional supplier; snake_case names mirror the response fields directly.
 */
data class ProductInfo(
    val display_image: String,
    val id: Long,
    val market_price: String,
    val name: String,
    val price: String,
    val sales: Int,
    val stock: Int,
    val supplier: ShopInfo?,
    val supplier_id: Int,
)
