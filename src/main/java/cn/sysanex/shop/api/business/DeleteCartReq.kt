package cn.sysanex.shop.api.business

/**
 * 删除购物车处请求数据类
 */
data class DeleteCartReq(val product_ids: List<Long>)
