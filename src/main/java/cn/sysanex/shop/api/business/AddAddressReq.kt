package cn.sysanex.shop.api.business

// 收货地址请求数据类

/**
 * 添加收货地址请求数据类
 */
data class AddAddressReq(
    val receiver: String,
    val receiver_phone: String,
    val province: String,
    val city: String,
    val area: String,
    val address: String,
    val is_default: Int
)
