/*
 * Immutable record of one banner: id, image, product id and sort value.
 */
package cn.sysanex.shop.api.bean

data class BannerInfo(
    val id: String,
    val image: String,
    val product_id: Long,
    val sort: Int
)
