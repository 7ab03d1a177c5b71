/*
 * Immutable company record; it must stay Serializable because the Serializable UserInfo nests it.
 */
package cn.sysanex.shop.api.bean

import java.io.Serializable

data class CompanyInfo(
    val id: Long,
    val name: String,
    val logo: String
): Serializable
