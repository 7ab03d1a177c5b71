package cn.sysanex.shop.api.bean.account

/**
 * One recharge of the wallet, valid from enable_at to expire_at.
 */
data class ProvideRecordInfo(
    val id: Long,
    val fee: String,
    val enable_at: String,
    val expire_at: String
)
