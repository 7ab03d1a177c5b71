/*
 * Holds relative endpoint paths as compile-time constants, grouped by feature: SMS, account and
 * password, auth and version, home page, suppliers, payment, orders, cart, delivery addresses and
 * product detail. Paths containing {id} carry a placeholder that must be replaced with a value
 * before the path is requested.
 */
package cn.sysanex.shop.api

object ApiUrls {

    const val sendVerifyCode = "android/sms/verificationcode" //短信验证码

    const val activeAccount = "android/user/account/active" //激活账号
    const val updateUser = "android/user/info/change" //变更用户信息
    const val forgetPwd = "android/user/password/forget" // 忘记密码
    const val updatePwd = "android/user/password/change" //修改密码


    const val login = "android/auth/login" // 登录
    const val latestVersion = "android/version/latest" // 最新版本号
    const val uploadPhoto = "android/upload/avatar" // 上传头像
    const val logout = "android/auth/logout" // 退出登录
    const val userInfo = "android/auth/me" // 用户账户信息

    const val homeBanner = "android/index/banners" // 首页广告位
    const val homeSupplier = "android/index/suppliers" // 首页-所有供应商
    const val homeProduct = "android/index/products" // 首页-推荐商品

    const val suppliers = "android/suppliers" // 供应商列表
    const val supplierDetail = "android/supplier/{id}" // 供应商详情
    const val supplierGoods = "android/products" // 供应商商品

    /**
     * Payment and repayment live under android/account, while order creation below uses
     * android/order.
     */
    const val payOrder = "android/account/onlinepay" // 支付在线订单
    const val onlineRepay= "android/account/onlinerepay" // 在线还款
    const val createOrder = "android/order/create" // 创建订单

    const val consumeRecords = "android/account/wallet/records" // 账户消费记录列表
    const val rechargeRecords = "android/account/recharge/records" // 账户充值记录列表
    const val payQrCode = "android/account/offlinepay/qrcode" // 获取线下支付的二维码
    const val payStatus = "android/account/offlinepay/status" // 获取线下支付状态

    /**
     * Online and offline orders have separate list and detail paths, so a detail lookup must use
     * the path for the order's kind.
     */
    const val onlineOrders = "android/orders/online" // 线上订单列表
    const val onlineOrderDetail = "android/order/online/{id}" // 线上订单详情
    const val onlineOrderPayDetail = "android/order/payment/{id}" // 线上订单支付详情
    const val offlineOrders = "android/orders/offline" // 线下订单列表
    const val offlineDetail = "android/order/offline/{id}" // 线下订单详情

    const val carts = "android/carts" // 购物车
    const val operateCart = "android/cart" // 操作购物车

    const val addresses = "android/deliveries" // 收货地址列表
    /**
     * Adding an address posts to the bare delivery path, while operating on an existing one fills
     * {id}.
     */
    const val operateAddress = "android/delivery/{id}" // 操作收货地址
    const val addAddress = "android/delivery" // 添加收货地址

    const val goodsDetail = "android/product/{id}" // 商品详情
}
