/*
 * Immutable user record that nests an optional wallet and an optional company, both also
 * Serializable.
 */
package cn.sysanex.shop.api.bean

import java.io.Serializable

data class UserInfo(
    val id: Long,
    val company_id: Long,
    val real_name: String,
    val telephone: String,
    val avatar: String,
    val sex: Int,
    val status: Int,
    val nickname: String,
    val wallet: WalletInfo?,
    val company: CompanyInfo?
):Serializable
