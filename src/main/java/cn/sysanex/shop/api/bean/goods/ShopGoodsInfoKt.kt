package cn.sysanex.shop.api.bean.goods

/**
 * Shop fields are always blank and shopId 0, since the shop is already known.
 */
fun ShopGoodsInfo.toGoodsInfo(): GoodsInfo = GoodsInfo(
    id = id,
    icon = display_image,
    name = name,
    price = price,
    payNum = sales,
    shopIcon = "",
    shopName = "",
    shopId = 0
)
