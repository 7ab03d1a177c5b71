package cn.sysanex.shop.api.business

/**
 * 支付订单请求数据类
 */
data class PayOrderReq(val order_no: String, val verification_code: String)
