/*
 * Goods record without supplier data, plus a mapper into GoodsInfo.
 */
package cn.sysanex.shop.api.bean.goods

data class ShopGoodsInfo(
    val display_image: String,
    val id: Long,
    val intro: String,
    val market_price: String,
    val name: String,
    val price: String,
    val sales: Int,
    val sort: Int,
    val stock: Int,
    val unit_name: String
)

/**
 * Shop fields are fixed as blank strings and shopId 0; intro, sort, stock and unit_name are not
 * carried over.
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
