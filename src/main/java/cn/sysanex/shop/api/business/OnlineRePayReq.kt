package cn.sysanex.shop.api.business

/**
 * 在线重新支付请求数据类
 */
data class OnlineRePayReq(val id: Long, val verification_code: String)
