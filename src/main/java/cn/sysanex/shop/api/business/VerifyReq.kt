/*
 * Request body for activeAccount, carrying only a verification_code string.
 */
package cn.sysanex.shop.api.business

data class VerifyReq(val verification_code:String)
