/*
 * Base activity that fixes portrait orientation, puts an optional custom title view into the
 * action bar, applies an immersive status and navigation bar, reports resume and pause to Umeng
 * analytics, and gives subclasses a main-thread coroutine scope that is cancelled in onDestroy.
 * The permission flow starts in checkRunPermission, which stores the permissions, force flag and
 * callback. It ends in requestedPermission, which is reached from onRequestPermissionsResult or
 * from onActivityResult with the same request code.
 */
package com.lanravio.lib.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.provider.Supplier
import com.lanravio.lib.base.wrapper.PermissionWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.gyf.barlibrary.ImmersionBar
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    var immersionBar: ImmersionBar? = null
    private var isForcePermissionChecked = false
    private var runtimePermissionAction: ((Boolean) -> Unit)? = null
    private var permissions: Array<String>? = null
    /**
     * Holds the base class name until onCreate replaces it with the concrete subclass name.
     */
    var TAG: String = BaseActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        TAG = javaClass.simpleName

        val titleView = titleView()
        initActionBarView(titleView)

        immersionBar = ImmersionBar.with(this)
        if (titleView is ITitleView) {
            initTitleView(titleView)
        }

        if (isEnableImmersionBar()) {
            // The ImmersionBar object exists even when the feature is off, so onDestroy destroys
            // it either way; init applies the settings only when enabled.
            immersionBar!!.navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
            if (supportActionBar != null) {
                immersionBar!!.supportActionBar(true)
            }

            immersionBar!!.init()
        }
    }

    private fun initActionBarView(titleView: View?) {
        val actionBar = supportActionBar
        // Without a title view the action bar is hidden; a title view without an action bar
        // throws, because the view is installed as the action bar's custom view.
        if (titleView == null) {
            actionBar?.hide()
            return
        }

        if (actionBar == null) {
            throw NullPointerException("if use this title view,you must be user action bar theme!!!")
        }
        actionBar.setDisplayHomeAsUpEnabled(false)
        if (titleView is ITitleView) {
            val drawable = RWrapper.getDrawable(R.drawable.icon_back_white)
            titleView.setLeftImg(drawable!!)
        }

        actionBar.setHomeButtonEnabled(false)
        actionBar.setDisplayShowHomeEnabled(false)
        actionBar.setDisplayShowTitleEnabled(false)
        actionBar.elevation = 0f
        actionBar.setDisplayOptions(
            ActionBar.DISPLAY_SHOW_CUSTOM
        )
        actionBar.setDisplayShowCustomEnabled(true)
        actionBar.setCustomView(titleView, ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * By default asks Supplier for an ITitleView for this activity, and a null result leaves the
     * screen without a title bar.
     */
    open fun titleView(): View? {
        return Supplier.instance.getSupplierByClazz(this, ITitleView::class.java, this) as View?
    }

    open fun isEnableImmersionBar(): Boolean {
        return true
    }

    open fun initTitleView(titleView: ITitleView) {
        titleView.setOnLeftClickListener { onBackPressed() }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Example: results granted and denied, with the rationale still shown for the second, give
        // isAllSuccess false and isPermanentlyDenied false, so requestedPermission(false) runs; if
        // the rationale were suppressed, the toast and startPermissionSetting path would run
        // instead.
        if (requestCode == PermissionWrapper.CODE_REQUEST_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var isAllSuccess = true
                var isPermanentlyDenied = false
                grantResults.forEachIndexed { index, grantResult ->
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isAllSuccess = false
                        if (!shouldShowRequestPermissionRationale(permissions[index])) {//不再提示
                            isPermanentlyDenied = true
                        }
                    }
                }

                if (isPermanentlyDenied) {
                    ToastWrapper.showToast(RWrapper.getString(R.string.permission_setting_hint))
                    PermissionWrapper.startPermissionSetting(
                        this
                    )
                } else {
                    requestedPermission(isAllSuccess, permissions)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PermissionWrapper.CODE_REQUEST_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Re-checks the stored permission list rather than the callback arguments.
                val isSuccess = PermissionWrapper.checkPermissions(permissions)
                requestedPermission(
                    isSuccess,
                    permissions
                )
            }
        }
    }

    open fun checkRunPermission(
        permissions: Array<String>?,
        isForce: Boolean,
        action: ((Boolean) -> Unit)?
    ) {
        // The arguments are kept in fields because results come later in separate callbacks; a
        // null permissions array throws here.
        this.permissions = permissions
        this.isForcePermissionChecked = isForce
        this.runtimePermissionAction = action
        PermissionWrapper.checkAndRequestPermission(this, permissions!!, action)
    }

    /**
     * On success the stored action gets true. On failure a forced check restarts the request with
     * the stored values, and an unforced one passes false.
     */
    open fun requestedPermission(isSuccess: Boolean, permissions: Array<out String>?) {
        if (isSuccess) {
            this.runtimePermissionAction?.invoke(true)
        } else {
            if (isForcePermissionChecked) {
                checkRunPermission(this.permissions, this.isForcePermissionChecked, this.runtimePermissionAction)
            } else {
                this.runtimePermissionAction?.invoke(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        ActivityCompat.finishAfterTransition(this)
    }

    override fun finish() {
        super.finish()
        // Zero means no enter animation for the activity coming back to the front, while the
        // closing one plays act_exit_trans_right.
        overridePendingTransition(0, R.anim.act_exit_trans_right)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (immersionBar != null) {
            immersionBar!!.destroy()
        }

        // Cancels the MainScope so that coroutines launched from this activity stop with it.
        this.cancel()
    }
}
