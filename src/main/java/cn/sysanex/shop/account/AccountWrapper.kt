/*
 * Single shared account helper. autoLogin signs in with a name and password, by default those
 * saved in preferences, then saves the returned token and fetches the user profile. Only when both
 * calls succeed does it persist the credentials and hand the profile to UserInfoManager. logout
 * asks the server to end the session, then clears local user info and the saved password even if
 * that call fails.
 */
package cn.sysanex.shop.account

import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.SimpleResponse
import cn.sysanex.shop.api.UserInfoManager
import cn.sysanex.shop.api.bean.UserInfo
import cn.sysanex.shop.api.business.LoginReq
import cn.sysanex.shop.api.business.LoginToken
import cn.sysanex.shop.api.configs.Configs
import cn.sysanex.shop.api.interfaces.IAccountApi
import cn.sysanex.shop.api.isSuccess

import com.lanravio.lib.base.wrapper.PreWrapper
import com.lanravio.lib.network.netToast

/**
 * Description :  账号管理类
 *
 */
class AccountWrapper private constructor() {

    companion object {

        private val instance = AccountWrapper()

        fun getInstance(): AccountWrapper {
            return instance
        }
    }

    /**
     * 自动登录成功返回true
     */
    suspend fun autoLogin(name: String? = PreWrapper.getString(Configs.SP_NAME, AccountConstants.KEY_LOGIN_NAME),
                          pwd: String? = PreWrapper.getString(Configs.SP_NAME, AccountConstants.KEY_LOGIN_PWD),
                          showToast: Boolean = true): Boolean {
        // A null or empty name or password returns false without any network call; because logout
        // blanks the saved password, a default call after logout stops here.
        if (name.isNullOrEmpty()) {
            return false
        }
        if (pwd.isNullOrEmpty()) {
            return false
        }
        // Exceptions are shown as a toast and become null, so they fail the check below just like
        // an unsuccessful response.
        val loginResponse: SimpleResponse<LoginToken>? = try {
            Api.api(IAccountApi::class.java).login(LoginReq(name, pwd))
        } catch (tx: Exception) {
            tx.netToast()
            tx.printStackTrace()
            null
        }
        if (loginResponse?.isSuccess(showToast) != true || null == loginResponse.data) {
            return false
        }
        // The token is saved before the profile request, so it stays stored even if that request
        // then fails and false is returned.
        PreWrapper.putString(Configs.SP_NAME, Configs.KEY_LOGIN_TOKEN, loginResponse.data!!.token)
        val userResponse: SimpleResponse<UserInfo>? = try {
            Api.api(IAccountApi::class.java).userInfo()
        } catch (tx: Exception) {
            tx.netToast()
            tx.printStackTrace()
            null
        }
        if (userResponse?.isSuccess(showToast) != true || null == userResponse.data) {
            return false
        }

        PreWrapper.putString(Configs.SP_NAME, AccountConstants.KEY_LOGIN_NAME, name)
        PreWrapper.putString(Configs.SP_NAME, AccountConstants.KEY_LOGIN_PWD, pwd)
        UserInfoManager.instance.injectUserInfo(userResponse.data!!)
        return true
    }

    suspend fun logout() {
        try {
            Api.api(IAccountApi::class.java).logout()
        } catch (tx: Exception) {
            tx.netToast()
            tx.printStackTrace()
        }
        // Local state is cleared whether or not the server call succeeded; the saved login name is
        // kept.
        UserInfoManager.instance.clear()
        PreWrapper.putString(Configs.SP_NAME, AccountConstants.KEY_LOGIN_PWD, "")
    }

}
