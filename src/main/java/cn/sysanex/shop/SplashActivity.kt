/*
 * Shows the splash layout and waits for the launch permission check. It then tries an automatic
 * login with the saved credentials and opens the main screen on success or the login screen
 * otherwise, keeping the splash visible for at least LAUNCH_INTERVAL milliseconds.
 */
package cn.sysanex.shop

import android.os.Bundle
import android.view.View

import cn.sysanex.shop.account.AccountWrapper
import cn.sysanex.shop.account.LoginActivity
import cn.sysanex.shop.configs.AppConfigs
import cn.sysanex.shop.home.MainActivity

import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.network.NetCoroutineException

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Description :  启动页
 *
 */
class SplashActivity : BaseActivity() {

    companion object {
        private const val LAUNCH_INTERVAL: Long = 1500
    }

    /**
     * Taken when the activity object is created, so the minimum display time counts from before
     * onCreate.
     */
    private val startTime = System.currentTimeMillis()

    override fun titleView(): View? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        checkRunPermission(AppConfigs.launchPermission(), true) {
            enterLogin()
        }
    }

    private fun enterLogin() {
        // If the login coroutine fails, this block opens the login screen and closes the splash
        // instead.
        launch(NetCoroutineException(false) {
            ActWrapper.startActivity(this, LoginActivity::class.java)
            finish()
        }) {
            val autoLogin = AccountWrapper.getInstance().autoLogin()
            val cls = if (autoLogin) MainActivity::class.java else LoginActivity::class.java
            val duration = System.currentTimeMillis() - startTime
            // Pads the wait: if login took 400 ms, it delays 1100 ms more; at 1500 ms or above, it
            // navigates at once.
            if (duration < LAUNCH_INTERVAL) {
                delay(LAUNCH_INTERVAL - duration)
            }
            ActWrapper.startActivity(this@SplashActivity, cls)
            finish()
        }
    }

}
