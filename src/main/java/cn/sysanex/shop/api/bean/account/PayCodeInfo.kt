/*
 * Carries a pay code token with its start and expiry times.
 */
package cn.sysanex.shop.api.bean.account

data class PayCodeInfo(
        val expire_at: Long,
        val start_at: Long,
        val token: String
)
