/*
 * Static helpers over Context, PackageManager and ActivityManager for process identity, package
 * metadata and version, the debug flag, opening URIs, installing an APK, and checks on installed
 * packages, tasks and services. The task and service checks take their context from
 * BaseApp.instance, so they work only after BaseApp.onCreate has set it. isNewInstall pairs
 * getVersionCode with PreWrapper storage to compare the running version with the last one
 * recorded.
 */
package com.lanravio.lib.base

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Process
import androidx.core.content.FileProvider
import com.lanravio.lib.base.wrapper.PreWrapper
import java.io.File

object AppUtils {

    private var KEY_VERSION = "version"
    private var SP_NAME = "base_config"

    /**
     * Returns the name of the running process whose pid equals this process's pid, or null when
     * context is null or no entry matches.
     */
    fun getCurProcessName(context: Context?): String? {
        if (context == null) {
            return null
        }

        val pid = Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        activityManager.runningAppProcesses.forEach { appProcess ->
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }

    fun getApplicationId(context: Context?): String {
        if (context == null) {
            throw NullPointerException("context can not be null")
        }

        return context.applicationInfo.packageName
    }

    /**
     * The main process is named after the application id, while extra processes get a different
     * name, so equality picks out the main one; a null process name gives false.
     */
    fun isMainProcess(context: Context?): Boolean {
        if (context == null) {
            throw NullPointerException("context can not be null")
        }

        return getApplicationId(context) == getCurProcessName(context)
    }


    /**
     * Gives null when the meta-data bundle has no string under name, and the empty string only
     * when the package lookup fails.
     */
    fun getMetaData(context: Context, name: String): String? {
        var metaData: String? = ""
        try {
            val applicationInfo =
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )

            metaData = applicationInfo.metaData.getString(name)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return metaData
    }

    fun getVersionName(context: Context): String {
        var versionName = ""
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

            versionName = packageInfo.versionName

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionName
    }

    /**
     * Stays -1 if the package cannot be found.
     */
    fun getVersionCode(context: Context): Int {
        var versionCode = -1
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

            versionCode = packageInfo.versionCode

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    fun isApkInDebugMode(context: Context): Boolean {
        try {
            val info = context.applicationInfo
            // Kotlin's infix and binds tighter than !=, so the debuggable bit is masked first and
            // then compared with zero.
            return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    fun openUriWithIntent(context: Context, uriString: String) {
        val uri = Uri.parse(uriString)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(intent)
    }

    fun installAPK(context: Context, path: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        // From Android 7 on a file must be handed over through the app's FileProvider.
        intent.setDataAndType(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
            else Uri.fromFile(File(path)),
            "application/vnd.android.package-archive"
        )
        // The read grant lets the installer open the content URI, and NEW_TASK allows starting
        // from a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(intent)
        return true
    }

    /**
     * Collects the name of every installed package and then checks membership.
     */
    fun isAvailableApk(context: Context, packageName: String): Boolean {
        val pckMan = context.packageManager
        val installedPackages = pckMan.getInstalledPackages(0)
        val packageNames = ArrayList<String>()
        for (i in installedPackages.indices) {
            packageNames.add(installedPackages[i].packageName)
        }

        return packageNames.contains(packageName)
    }

    fun isActivityAlive(activityClassName: String): Boolean {
        val context = BaseApp.instance
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches the name against the top or base activity of up to 100 tasks.
        val runningTasks = am.getRunningTasks(100)
        val first = runningTasks.firstOrNull {
            it.topActivity?.className == activityClassName || it.baseActivity?.className == activityClassName
        }

        return first != null
    }

    fun isTopActivity(activityClassName: String): Boolean {
        val context = BaseApp.instance
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val taskInfo = am.getRunningTasks(1)
        val className = taskInfo?.let {
            val topActivity = it[0].topActivity
            topActivity?.className
        }

        return className == activityClassName
    }

    fun isServiceRunning(className: String): Boolean {
        val um = BaseApp.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans at most 44 running services for an exact component class name match.
        val runningServices = um.getRunningServices(44)
        if (runningServices.isNullOrEmpty()) {
            return false
        } else {
            runningServices.forEach {
                if (it.service.className == className) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Tells whether this is a first run or a run after a version change, and saves the current
     * code on every call. Example: nothing stored reads as 0 and the code is 5, so the result is
     * true and 5 is saved; the next call reads 5 == 5 and returns false; after an upgrade to 6 it
     * reads 5 != 6 and returns true again.
     */
    fun isNewInstall(context: Context): Boolean {
        val initVersion = PreWrapper.getInt(
            SP_NAME, KEY_VERSION,
            0
        )

        val versionCode = getVersionCode(context)
        PreWrapper.putInt(SP_NAME, KEY_VERSION, versionCode)

        return !(initVersion != 0 && initVersion == versionCode)
    }
}
