/*
 * Request body used by both password endpoints, holding telephone, password and verification_code.
 */
package cn.sysanex.shop.api.business

data class UpdatePwdReq(
    val telephone: String,
    val password: String,
    val verification_code: String
)
