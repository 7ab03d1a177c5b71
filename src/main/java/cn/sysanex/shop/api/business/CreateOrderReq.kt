package cn.sysanex.shop.api.business

/**
 * CreateOrder请求数据类
 */
data class CreateOrderReq(val goods: List<CreateOrderGoods>, val delivery_id: Long)
