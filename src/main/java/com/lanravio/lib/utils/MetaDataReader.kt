/*
 * Reads string values from the manifest's meta-data, either at application level for the context's
 * package or for one activity's own component entry. Each public reader asks PackageManager for
 * the matching info with GET_META_DATA through a private helper, then returns the key's value cast
 * to String. It falls back to defValue when the bundle is missing, lacks the key, or holds a value
 * that is not a String.
 */
package com.lanravio.lib.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log

/**
 * 从AndroidManifest中读取 meta-data.
 */
object MetaDataReader {

    private var TAG = MetaDataReader::class.java.simpleName

    /**
     * Returns null when the package cannot be resolved (the exception is only logged) or when the
     * application declares no meta-data at all.
     */
    private fun getAppMetaDataBundle(packageManager: PackageManager, packageName: String): Bundle? {
        var bundle: Bundle? = null
        try {
            val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            bundle = appInfo.metaData
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, e.message, e)
        }
        return bundle
    }

    /**
     * Same lookup as the application helper but scoped to one activity component, so it sees only
     * meta-data declared inside that activity's manifest element.
     */
    private fun getActivityMetaDataBundle(packageManager: PackageManager, component: ComponentName): Bundle? {
        var bundle: Bundle? = null
        try {
            val actInfo = packageManager.getActivityInfo(component, PackageManager.GET_META_DATA)
            bundle = actInfo.metaData
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, e.message, e)
        }
        return bundle
    }

    @JvmOverloads
    fun metaDataStringApp(context: Context, key: String, defValue: String = ""): String {
        val packageManager = context.packageManager
        val packageName = context.packageName
        val appMetaDataBundle = getAppMetaDataBundle(packageManager, packageName)

        // A key that is present but holds a non-String value, such as an integer meta-data, fails
        // the cast; the failure is logged and the method falls through to defValue.
        if (appMetaDataBundle != null && appMetaDataBundle.containsKey(key)) {
            try {
                return appMetaDataBundle.get(key) as String
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
            }

        }
        return defValue
    }

    @JvmOverloads
    fun metaDataStringFromActivity(act: Activity, key: String, defValue: String = ""): String {
        val packageManager = act.packageManager
        val componentName = act.componentName
        val activityMetaDataBundle = getActivityMetaDataBundle(packageManager, componentName)

        // Same missing-key and wrong-type handling as the application-level reader.
        if (activityMetaDataBundle != null && activityMetaDataBundle.containsKey(key)) {
            try {
                return activityMetaDataBundle.get(key) as String
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
            }

        }
        return defValue
    }
}
