/*
 * Request body for updateUser, carrying the avatar, an integer sex and a nickname.
 */
package cn.sysanex.shop.api.business

data class UpdateUserReq(
    val avatar: String,
    val sex: Int,
    val nickname: String
)
