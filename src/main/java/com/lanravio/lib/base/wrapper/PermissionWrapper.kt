/*
 * Checks runtime permissions against the application context from BaseApp and asks the activity to
 * request only the missing ones. When nothing is missing, or below API 23, successAction is called
 * with true at once. Otherwise no callback runs here, and the outcome arrives through the
 * activity's permission result under CODE_REQUEST_PERMISSION.
 */
package com.lanravio.lib.base.wrapper

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lanravio.lib.base.BaseApp

/**
 * 权限处理
 */
object PermissionWrapper {

    /**
     * One request code serves both the permission request and the settings screen launch, so a
     * caller matches both results against it; outside code can read it but not set it.
     */
    var CODE_REQUEST_PERMISSION = 0x8000
        private set

    /**
     * 检查并请求权限
     */
    fun checkAndRequestPermission(
        activity: Activity,
        permissions: Array<String>,
        successAction: Function1<Boolean, Unit>?
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val requestedPermission =
                mutableListOf<String>()
            for (permission in permissions) {
                if (!checkPermission(permission)) {
                    requestedPermission += permission
                }
            }
            if (requestedPermission.isNotEmpty()) {
                ActivityCompat.requestPermissions(
                    activity,
                    requestedPermission.toTypedArray(),
                    CODE_REQUEST_PERMISSION
                )
            } else {
                successAction?.invoke(true)
            }
        } else {
            // 低于api 23 直接授权成功
            successAction?.invoke(true)
        }
    }

    /**
     * 检查权限
     */
    fun checkPermission(permission: String) =
        ContextCompat.checkSelfPermission(
            BaseApp.instance, permission
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * 检查权限
     */
    fun checkPermissions(permissions: Array<String>?): Boolean {
        // A null or empty array counts as granted; the return inside the loop leaves
        // checkPermissions as soon as one permission is denied.
        return permissions?.let {
            for (permission in it) {
                if (!checkPermission(permission)) {
                    return false
                }
            }
            true
        } ?: true
    }

    /**
     * 当权限被部队是可跳转到设置进行设置
     */
    fun startPermissionSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivityForResult(intent, CODE_REQUEST_PERMISSION)
    }

}
