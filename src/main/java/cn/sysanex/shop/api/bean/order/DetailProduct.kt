/*
 * Groups a nullable ShopProduct list under one supplier's company name and logo.
 */
package cn.sysanex.shop.api.bean.order

data class DetailProduct(
    val companyLogo: String,
    val companyName: String,
    val companyShortName: String,
    val products: List<ShopProduct>?,
    val supplier_id: Int
)
