/*
 * Immutable value holder for an offline consumption entry, with an Int score and Long time.
 */
package cn.sysanex.shop.api.bean.order

data class ConsumeOfflineInfo(
    val id: Long,
    val icon: String,
    val name: String,
    val score: Int,
    val time: Long
)
