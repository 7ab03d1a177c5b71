package cn.sysanex.shop.api.bean.goods

/**
 * A null supplier yields empty shop icon and name and shopId 0, never null.
 */
fun ProductInfo.toGoodsInfo(): GoodsInfo = GoodsInfo(
    id = id,
    icon = display_image,
    name = name,
    price = price,
    payNum = sales,
    shopIcon = supplier?.companyLogo ?: "",
    shopName = supplier?.companyShortName ?: "",
    shopId = supplier?.id ?: 0
)
