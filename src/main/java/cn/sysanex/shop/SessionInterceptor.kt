/*
 * Inspects each response body for a top-level "code" field and acts on two values. 4002 logs the
 * current user out and restarts the app at the login screen with a hint toast. 2100 opens the
 * phone-binding screen with a hint. Requests pass through unchanged, and the response hook returns
 * true only for these two codes.
 */
package cn.sysanex.shop

import android.content.Intent

import cn.sysanex.shop.account.AccountWrapper
import cn.sysanex.shop.account.BindPhoneActivity
import cn.sysanex.shop.account.LoginActivity
import cn.sysanex.shop.api.UserInfoManager

import com.lanravio.lib.base.BaseApp
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.network.interceptor.IInterceptorOperate
import com.lanravio.lib.utils.JsonUtils

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import okhttp3.Request
import okhttp3.Response

/**
 * Description :  会话拦截
 *
 */
class SessionInterceptor : IInterceptorOperate {

    override fun intercept(original: Request, requestBuilder: Request.Builder): Boolean {
        return false
    }

    override fun intercept(response: Response, content: String): Boolean {
        // A missing key gives 0, and a value that is not an Int fails the cast and also becomes 0,
        // so both fall to the else branch.
        val code: Int = try {
            (JsonUtils.findRootValueByKey(content, "code") ?: 0) as Int
        } catch (tx: Exception) {
            tx.printStackTrace()
            0
        }
        when (code) {
            4002 -> {
                // logout() is suspending, so it runs in a new main-thread coroutine; intercept
                // returns true at once, before the logout finishes.
                MainScope().launch {
                    if (!UserInfoManager.instance.isLogin()) {
                        return@launch
                    }
                    //token过期或者在其他地方登录
                    AccountWrapper.getInstance().logout()
                    val intent = Intent(BaseApp.instance, LoginActivity::class.java)
                    // NEW_TASK is needed to start an activity from the application context;
                    // CLEAR_TASK drops the existing back stack, so earlier screens cannot be
                    // returned to.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    BaseApp.instance.startActivity(intent)
                    ToastWrapper.showToast(RWrapper.getString(R.string.account_login_again_hint))
                }
                return true
            }
            2100 -> {
                //手机号还未绑定
                val intent = Intent(BaseApp.instance, BindPhoneActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                BaseApp.instance.startActivity(intent)
                ToastWrapper.showToast(RWrapper.getString(R.string.account_active_hint))
                return true
            }
            else -> return false
        }
    }

}
