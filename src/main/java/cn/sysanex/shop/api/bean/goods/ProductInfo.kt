/*
 * Product record with an optional supplier, plus a mapper that turns it into the common GoodsInfo
 * shape.
 */
package cn.sysanex.shop.api.bean.goods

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

/**
 * When supplier is null, shopIcon and shopName become empty and shopId becomes 0; shopId comes
 * from supplier.id, not supplier_id.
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
