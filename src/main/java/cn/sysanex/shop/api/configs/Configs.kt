/*
 * Groups string keys, a storage name and two integer goods-source codes as compile-time constants.
 */
package cn.sysanex.shop.api.configs

object Configs {
    const val KEY_LOGIN_TOKEN = "KeyLoginToken"
    const val SP_NAME = "shop_sp"
    const val SOURCE_GOODS_HOME = 0
    const val SOURCE_GOODS_SHOP_DETAIL = 1

    const val KEY_LAST_PAY_VERIFY = "KeyLastPayVerify"
}
