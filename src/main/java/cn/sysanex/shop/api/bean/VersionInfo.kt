/*
 * Immutable record of one app version entry; unlike the other records here, it is not
 * Serializable.
 */
package cn.sysanex.shop.api.bean

data class VersionInfo(
    val id: Long,
    val versionCode: Int,
    val versionName: String,
    val desc: String,
    val url: String,
    val name: String,
    val platform: Int,
    val updateTime: String,
    val created_at: String,
    val updated_at: String,
    val needUpdate: Int
)
