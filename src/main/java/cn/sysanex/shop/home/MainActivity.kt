/*
 * Hosts the app's three main tabs (home, shop, mine) in a view pager that is driven only by the
 * bottom navigation bar. onCreate sets up the layout and the status bar colour, wires the tabs,
 * and shows an activation dialog when the stored user's status is 0. It then registers the
 * download manager and, if auto-check is on, checks for a newer version after a short delay. The
 * registration is paired with unRegister in onDestroy. Activity results go to the fragment of the
 * current tab, and install-permission results go to the download manager.
 */
package cn.sysanex.shop.home

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentPagerAdapter
import cn.sysanex.shop.R
import cn.sysanex.shop.account.BindPhoneActivity
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.UserInfoManager
import cn.sysanex.shop.api.bean.VersionInfo
import cn.sysanex.shop.api.interfaces.IAccountApi
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.cart.ShopFragment
import cn.sysanex.shop.mine.MineFragment
import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.base.wrapper.PermissionWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.DialogWrapper
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.android.synthetic.main.activity_main.*
import kotlin.properties.Delegates
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {

    // 双击返回退出程序
    companion object {
        /**
         * Milliseconds allowed between two back presses for the second one to count as an exit.
         */
        const val CLICK_TIME_INTERVAL = 2000L
    }

    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always exceed the interval.
     */
    private var exitTime: Long = 0L

    /**
     * Each fragment is created once, when the activity is built, and the list index equals its
     * pager position.
     */
    private val navigationItems =
        listOf(
            NavigationItem(R.id.navigation_home, HomeFragment.newInstance()),
            NavigationItem(R.id.navigation_shop, ShopFragment.newInstance()),
            NavigationItem(R.id.navigation_mine, MineFragment.newInstance())
        )

    private var currentNavigationItem: NavigationItem
            by Delegates.observable(navigationItems[0]) { _, _, _ ->
            }

    /**
     * Matches the tapped menu id against the list and moves the pager to the same index.
     */
    private val onNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            navigationItems.forEachIndexed { index, navigationItem ->
                if (navigationItem.navigationId == item.itemId) {
                    currentNavigationItem = navigationItem
                    view_pager.currentItem = index
                }
            }
            // Returning true marks the tapped item as selected, even when no list entry matched
            // its id.
            true
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        immersionBar?.statusBarColor(R.color.red)?.init()

        initViews()

        showActiveDialog()

        // 检测版本
        startCheckVersion()
    }

    /**
     * 检测版本
     */
    private fun startCheckVersion() {
        AppDownloadManager.instance.apply {
            // Runs when the manager lacks permission to install packages; from Android M the user
            // is sent to the settings screen, whose result comes back through onActivityResult.
            setOnAppInstallPermissionFailListener {
                // 没有安装权限
                ToastWrapper.showToast(RWrapper.getString(R.string.download_app_permission))

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 请求安装应用权限
                    AppDownloadManager.openAppSourcePermissionSetting(this@MainActivity)
                }
            }

            register(this@MainActivity)
        }

        // 开启自动检测时检测版本更新
        if (AppDownloadManager.isAutoCheckVersion()) {
            launch(
                context = NetCoroutineException()
            ) {
                // 冷启动启动1.4s之后开始检测版本
                delay(1400)

                val resp = Api.api(IAccountApi::class.java).checkVersion()
                if (resp.isSuccess(isToast = false)) {
                    // The nullable cast means missing data gives null, so the chain below skips
                    // the dialog.
                    val versionInfo = resp.data as VersionInfo?
                    // 10008 为当前应用版本号
                    versionInfo?.takeIf { it.versionCode > 10008 }?.let {
                        // 需要升级

                        AppDownloadManager.showUpgradeDialog(this@MainActivity, it)
                    }
                }
            }
        }
    }

    private fun showActiveDialog() {
        val userInfo = UserInfoManager.instance.userInfo
        // The safe call makes a null userInfo compare as null == 0, which is false, so no dialog
        // is shown.
        if (userInfo?.status == 0) {
            //显示激活弹窗
            DialogWrapper.Builder(
                activity = this,
                content = RWrapper.getString(R.string.active_account_hint),
                sureText = RWrapper.getString(R.string.goto_active),
                sureAction = {
                    ActWrapper.startActivity(this@MainActivity, BindPhoneActivity::class.java)
                }
            ).show()
        }
    }

    private fun initViews() {
        navigation.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        view_pager.setScrollable(false)
        view_pager.apply{
            // A limit equal to the tab count keeps every loaded tab's fragment alive, so switching
            // tabs does not recreate it.
            offscreenPageLimit = navigationItems.size
            adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int) = navigationItems[position].fragment
                override fun getCount() = navigationItems.size
            }
        }.also {
            currentNavigationItem = navigationItems[0]
        }

        navigation.apply {
            // Setting selectedItemId goes through the listener set above, which keeps the pager
            // and currentNavigationItem in step with the bar.
            selectedItemId = currentNavigationItem.navigationId
            // A null tint list draws the menu icons in their own colours instead of a single tint.
            itemIconTintList = null
        }
    }

    override fun titleView(): View? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the visible tab's fragment, because they are delivered to the host
        // activity.
        this.currentNavigationItem.fragment.onActivityResult(requestCode, resultCode, data)

        // CODE_REQUEST_APP_SOURCE carries the result of the install-permission settings screen.
        if (requestCode == AppDownloadManager.CODE_REQUEST_APP_SOURCE) {
            AppDownloadManager.instance.onRequestedPermission(this)
        }
    }

    override fun onBackPressed() {
        // Example: a press at t=10000 with exitTime 0 gives 10000 > 2000, so the toast shows and
        // exitTime becomes 10000; a press at 11500 gives 1500, so the app leaves.
        if (System.currentTimeMillis() - exitTime > CLICK_TIME_INTERVAL) {
            ToastWrapper.showToast(getString(R.string.press_again_to_exit))
            exitTime = System.currentTimeMillis()
        } else {
            // 检测是否有调整任务顺序的权限
            if (PermissionWrapper.checkPermission(Manifest.permission.REORDER_TASKS)) {
                // 将应用程序退到后台
                val intent = Intent(Intent.ACTION_MAIN).apply {
                    addCategory(Intent.CATEGORY_HOME)
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                }
                startActivity(intent)
            } else {
                // With false, the task moves back only when this activity is the root of its task.
                moveTaskToBack(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        AppDownloadManager.instance.unRegister(this)
    }
}
