package cn.sysanex.shop.api.business

/**
 * 创建订单的商品列表
 */
data class CreateOrderGoods(val id: Long, val nums: Int)
