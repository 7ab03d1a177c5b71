/*
 * Shop record plus an audit check; counts and authStatus default to 0, so a shop built without
 * authStatus is not audited.
 */
package cn.sysanex.shop.api.bean.goods

data class ShopInfo(
    val companyLogo: String,
    val companyName: String,
    val companyShortName: String,
    val id: Long,
    val paySupport: Int,
    val products_count: Int = 0,
    val orders_count: Int = 0,
    val authStatus: Int = 0,
)

// 审核状态为 2 表示已审核
fun ShopInfo.isAudited(): Boolean = authStatus == 2
