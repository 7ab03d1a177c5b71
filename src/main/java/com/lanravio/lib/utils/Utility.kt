/*
 * Groups stateless Android helpers in one object: package version lookups, view intents, status
 * bar height, keyboard show and hide, and regex checks and masking for plate numbers, phone
 * numbers and mail addresses. The methods are independent, except that getHidePhone relies on
 * isValidPhone to guarantee the length its substrings need.
 */
package com.lanravio.lib.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.text.DecimalFormat
import java.util.UUID

object Utility {

    /**
     * Reads the versionCode of the running package from PackageManager and returns -1 instead of
     * throwing when the lookup fails.
     */
    fun getVersionCode(context: Context): Int {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            -1
        }

    }

    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

    }

    /**
     * Starts whatever activity handles ACTION_VIEW for the parsed URI; if no activity does,
     * startActivity throws ActivityNotFoundException.
     */
    fun openUriWithIntent(context: Context, str: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(str))
        context.startActivity(intent)
    }

    fun installAPK(context: Context, path: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive")
        // NEW_TASK lets this start from a non-Activity context, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    fun getStatusbarHeight(context: Context): Int {
        var result = 0
        // Looks up the platform's own status_bar_height dimension by name; getIdentifier returns 0
        // when the resource is absent, so the method then returns 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun randomUUID(): String {
        return UUID.randomUUID().toString().replace("-".toRegex(), "")
    }

    fun getAppMetaData(context: Context): Bundle? {
        var ai: ApplicationInfo? = null
        try {
            ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(Utility::class.java.name, "got NameNotFoundException when load app meta-data", e)
        }

        // Null both when the lookup failed and when the manifest declares no meta-data.
        return if (ai != null) ai.metaData else null
    }

    fun showSoftInput(act: Activity, view: View,
                      isShow: Boolean) {
        val imm = act
                .getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isShow) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        } else {

            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun showSoftInputImplicitly(context: Context, view: View,
                                isShow: Boolean) {
        val imm = context
                .getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isShow) {

            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {

            // HIDE_IMPLICIT_ONLY hides the keyboard only if it was shown implicitly, so a keyboard
            // that was opened explicitly stays open.
            imm.hideSoftInputFromWindow(view.windowToken,
                    InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }

    fun carNumIsValid(carNo: String): Boolean {
        var result = false
        if (!TextUtils.isEmpty(carNo)) {
            val regexCarNo = "[\u4e00-\u9fa5][A-Z][A-Z_0-9]{5}"
            result = carNo.matches(regexCarNo.toRegex())
        }
        return result
    }

    fun isValidPhone(phone: String): Boolean {
        var result = false
        if (!TextUtils.isEmpty(phone)) {
            // Exactly 11 digits starting with 0 or 1, so "13812345678" passes and "2381234567"
            // fails.
            val numberPatternStr = "^[01]\\d{10}$"
            result = phone.matches(numberPatternStr.toRegex())
        }
        return result
    }

    fun getHidePhone(phone: String): String {
        val result = StringBuilder()
        // isValidPhone guarantees 11 characters, so indices 3 and 7 are in range: "13812345678"
        // becomes "138****5678", and invalid input is returned unchanged.
        if (isValidPhone(phone)) {
            result.append(phone.substring(0, 3))
                    .append("****")
                    .append(phone.substring(7, phone.length))
        } else {
            result.append(phone)
        }
        return result.toString()
    }

    fun getTwoPlaceStr(value: Int): String {
        return String.format("%1\$02d", value)
    }

    fun isMail(value: String): Boolean {
        var result = false
        if (!TextUtils.isEmpty(value)) {
            val pattern = "^[\\w-+]+(\\.[\\w]+)*@[\\w-]+(\\.[\\w]+)*(\\.[a-z]{2,})$"
            result = value.matches(pattern.toRegex())
        }
        return result
    }

    fun isHttpUrl(value: String): Boolean {
        return !TextUtils.isEmpty(value) && (value.startsWith("http://") || value.startsWith("https://"))
    }

    fun formatNum(num: Double): String {
        // One fraction digit and no forced integer digit, with DecimalFormat's default half-even
        // rounding: 3.14159 gives "3.1" and 0.5 gives ".5".
        val formatter = DecimalFormat("#.0")
        var result = formatter.format(num)
        if (null == result) {
            result = num.toString()
        }
        return result
    }
}
