/*
 * Builds the account settings screen, where each row opens another screen, logs the user out, or
 * asks the server for a newer app version. onCreate sets up the layout, status bar and click
 * handlers, then hides the phone-binding row depending on the cached user status. The logout and
 * version-check handlers run as coroutines launched from the activity. checkUpdate compares the
 * server's version code with a number fixed in the code to choose between an upgrade dialog and an
 * up-to-date toast.
 */
package cn.sysanex.shop.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.sysanex.shop.R
import cn.sysanex.shop.account.AccountWrapper
import cn.sysanex.shop.account.BindPhoneActivity
import cn.sysanex.shop.account.LoginActivity
import cn.sysanex.shop.account.UpdatePwdActivity
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.UserInfoManager
import cn.sysanex.shop.api.interfaces.IAccountApi
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.home.AppDownloadManager

import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.network.NetCoroutineException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        // The safe calls mean that if immersionBar is null, no status-bar styling is applied at
        // all.
        immersionBar
            ?.statusBarColor(R.color.red)
            ?.statusBarDarkFont(false)
            ?.init()

        // This label is a literal separate from the version code compared in checkUpdate, so
        // changing one does not change the other.
        findViewById<TextView>(R.id.tv_version).text = "V1.0.8"
        findViewById<TextView>(R.id.tv_logout).clickWithTrigger {
            // Logout runs first, inside the coroutine, so LoginActivity only starts after that
            // call returns.
            launch {
                AccountWrapper.getInstance().logout()
                val intent = Intent(this@SettingActivity, LoginActivity::class.java).apply {
                    // Clearing the task removes every activity in it, so pressing Back from the
                    // login screen cannot return to screens that need a signed-in user.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                ActWrapper.startActivity(this@SettingActivity, intent)
                finish()
            }
        }

        findViewById<TextView>(R.id.tv_update_phone).clickWithTrigger {
            ActWrapper.startActivity(this, BindPhoneActivity::class.java)
        }

        findViewById<TextView>(R.id.tv_update_pwd).clickWithTrigger {
            ActWrapper.startActivity(this, UpdatePwdActivity::class.java)
        }

        findViewById<TextView>(R.id.tv_about).clickWithTrigger {
            ActWrapper.startActivity(this, AboutActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.view_version).clickWithTrigger {
            checkUpdate()
        }

        val updatePhone = findViewById<TextView>(R.id.tv_update_phone)
        val userInfo = UserInfoManager.instance.userInfo
        // A null userInfo or any status other than 1 leaves the row visible.
        updatePhone.visibility = if (userInfo?.status == 1) View.GONE else View.VISIBLE
    }

    /**
     * NetCoroutineException is passed as the coroutine's context; the returned Job is not used by
     * the click handler.
     */
    private fun checkUpdate(): Job = launch(NetCoroutineException()) {
        val resp = Api.api(IAccountApi::class.java).checkVersion()
        // On a failed response this returns without showing either of the toasts below.
        if (!resp.isSuccess(true)) {
            return@launch
        }

        val data = resp.data
        if (data == null) {
            ToastWrapper.showToast(R.string.about_not_get_version)
            return@launch
        }

        // 10008 is the version code of this build
        if (data.versionCode > 10008) {
            AppDownloadManager.showUpgradeDialog(this@SettingActivity, data)
        } else {
            ToastWrapper.showToast(R.string.about_version_newest)
        }
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.setting))
    }
}
