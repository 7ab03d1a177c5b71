/*
 * Lazily created singleton holding the current user in memory; login state and userId, -1 without
 * a user, derive from it.
 */
package cn.sysanex.shop.api

import cn.sysanex.shop.api.bean.UserInfo

class UserInfoManager private constructor() {

    var userInfo: UserInfo? = null

    fun injectUserInfo(info: UserInfo) {
        this.userInfo = info
    }

    fun userId() = userInfo?.id ?: -1L

    fun clear() {
        this.userInfo = null
    }

    fun isLogin() = userInfo != null

    companion object {
        val instance by lazy { UserInfoManager() }
    }
}
