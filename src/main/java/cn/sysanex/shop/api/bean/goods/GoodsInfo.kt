/*
 * Common goods record that both toGoodsInfo mappers in this package build.
 */
package cn.sysanex.shop.api.bean.goods

data class GoodsInfo(
    val id: Long,
    val icon: String,
    val name: String,
    val price: String,
    val payNum: Int,
    val shopIcon: String,
    val shopName: String,
    val shopId : Long,
)
