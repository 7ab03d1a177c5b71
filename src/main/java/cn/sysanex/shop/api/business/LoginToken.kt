package cn.sysanex.shop.api.business

/**
 * 登录token结果数据类
 */
data class LoginToken(val token: String)
