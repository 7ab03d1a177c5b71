package cn.sysanex.shop.api.business

/**
 * 添加购物车商品请求数据类
 */
data class AddCartReq(val product_id: Long, val quantity: Int)
