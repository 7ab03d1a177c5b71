package cn.sysanex.shop.api.business

/**
 * 发送验证码请求数据类
 */
data class SendVerifyReq(val telephone: String, val type: Int)
