package cn.sysanex.shop.api.bean.goods

/**
 * The product as a one-line cart of its shop, with the chosen quantity.
 */
fun GoodsDetailInfo.toCartInfo(quantity: Int): CartInfo = CartInfo(
    supplier?.companyLogo,
    supplier?.companyShortName,
    listOf(CardProduct(display_image, id, name, quantity, stock, price, market_price)),
    supplier_id
)
