/*
 * Immutable wallet record with amounts held as strings; Serializable for nesting inside UserInfo.
 */
package cn.sysanex.shop.api.bean

import java.io.Serializable

data class WalletInfo(
    val employee_id: Long,
    val income: String,
    val outcome: String,
    val balance: String
): Serializable
