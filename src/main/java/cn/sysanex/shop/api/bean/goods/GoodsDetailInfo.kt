package cn.sysanex.shop.api.bean.goods

/**
 * Product detail; description is HTML and slider_image the banner pictures.
 */
data class GoodsDetailInfo(
    val id: Long,
    val name: String,
    val display_image: String,
    val slider_image: List<String>?,
    val price: String,
    val market_price: String,
    val sales: Int,
    val stock: Int,
    val unit_name: String,
    val description: String,
    val supplier_id: Long,
    val supplier: ShopInfo?
)

/**
 * The product as a one-line cart of its shop, with the chosen quantity.
 */
fun GoodsDetailInfo.toCartInfo(quantity: Int): CartInfo = CartInfo(
    supplier?.companyLogo,
    supplier?.companyShortName,
    listOf(CardProduct(display_image, id, name, quantity, stock, price, market_price)),
    supplier_id
)
