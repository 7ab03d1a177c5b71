package cn.sysanex.shop.api.business

/**
 * 登录请求数据类
 */
data class LoginReq(val telephone: String, val password: String)
