package cn.sysanex.shop.api.business

/**
 * 添加，减少，更新购物车商品数量请求数据类
 */
data class OperateCartReq(val product_id: Long, val type: Int)
