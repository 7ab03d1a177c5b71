/*
 * Reads and writes single typed values in named SharedPreferences files opened with MODE_PRIVATE.
 * Each type has a form that takes a Context, and forms that use BaseApp.instance and forward to
 * it; the two-argument getters supply a fixed default. Every write opens an editor, sets one value
 * and calls commit, which writes synchronously on the calling thread, and its success flag is
 * discarded. Clearing and removing exist only in Context-taking forms.
 */
package com.lanravio.lib.base.wrapper

import android.content.Context
import com.lanravio.lib.base.BaseApp

/**
 * 描述：Sharepreference 工具
 */
object PreWrapper {


    /*==============================
======================String=========================
==============================*/

    fun putString(name: String, key: String, value: String) {
        // name selects the preferences file and key the entry inside it, so reading the value back
        // needs the same pair.
        putString(BaseApp.instance, name, key, value)
    }

    fun putString(
        context: Context, name: String,
        key: String, value: String
    ) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        editor.putString(key, value)
        // commit blocks the calling thread until the write finishes, and its boolean result is not
        // returned to the caller.
        editor.commit()
    }

    /**
     * A two-argument call resolves to this overload rather than the one with a default parameter,
     * and both end with "" as the default.
     */
    fun getString(name: String, key: String) = getString(name, key, "")

    fun getString(name: String, key: String, defaultValue: String = ""): String{
        return getString(BaseApp.instance, name, key, defaultValue)
    }

    fun getString(
        context: Context,
        name: String,
        key: String,
        defaultValue: String
    ): String {
        val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        // The platform getString returns String?; the default stands in for a null.
        return sp.getString(key, defaultValue) ?: defaultValue
    }


    /*==============================
    ======================StringSet=========================
    ==============================*/

    fun putStringSet(name: String, key: String, value: Set<String>) {
        putStringSet(BaseApp.instance, name, key, value)
    }

    fun putStringSet(
        context: Context, name: String,
        key: String, value: Set<String>
    ) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        editor.putStringSet(key, value)
        editor.commit()
    }

    /**
     * Returns null when the key is absent, since the default passed on is null.
     */
    fun getStringSet(name: String, key: String) = getStringSet(name, key, null)

    fun getStringSet(
        name: String,
        key: String,
        defaultValue: Set<String>? = null
    ): Set<String>? {
        return getStringSet(BaseApp.instance, name, key, defaultValue)
    }

    fun getStringSet(
        context: Context,
        name: String,
        key: String,
        defaultValue: Set<String>?
    ): Set<String>? {
        val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        // A key stored with a different type makes the platform getter throw ClassCastException
        // instead of returning the default.
        return sp.getStringSet(key, defaultValue)
    }

    /*==============================
======================boolean=========================
==============================*/


    fun putBoolean(name: String, key: String, value: Boolean) {
        putBoolean(BaseApp.instance, name, key, value)
    }


    fun putBoolean(
        context: Context,
        name: String,
        key: String, value: Boolean
    ) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        editor.putBoolean(key, value)
        editor.commit()
    }


    /**
     * A missing key reads as false, so an unset flag and a stored false look the same.
     */
    fun getBoolean(name: String, key: String) = getBoolean(name, key, false)

    fun getBoolean(
        name: String,
        key: String,
        defaultValue: Boolean = false
    ): Boolean {
        return getBoolean(BaseApp.instance, name, key, defaultValue)
    }

    fun getBoolean(
        context: Context,
        name: String,
        key: String,
        defaultValue: Boolean
    ): Boolean {
        val sp = context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        )
        return sp.getBoolean(key, defaultValue)
    }

    /*==============================
    ======================long=========================
    ==============================*/

    fun putLong(name: String, key: String, value: Long) {
        putLong(BaseApp.instance, name, key, value)
    }

    fun putLong(
        context: Context,
        name: String,
        key: String, value: Long
    ) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        editor.putLong(key, value)
        editor.commit()
    }

    /**
     * A missing key reads as 0L, the same as a stored zero.
     */
    fun getLong(name: String, key: String) = getLong(name, key, 0L)

    fun getLong(name: String, key: String, defaultValue: Long = 0): Long {
        return getLong(BaseApp.instance, name, key, defaultValue)
    }

    fun getLong(
        context: Context,
        name: String,
        key: String,
        defaultValue: Long
    ): Long {
        val sp = context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        )
        return sp.getLong(key, defaultValue)
    }

    /*==============================
    ======================int=========================
    ==============================*/

    fun putInt(name: String, key: String, value: Int) {
        putInt(BaseApp.instance, name, key, value)
    }

    fun putInt(context: Context, name: String, key: String, value: Int) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        editor.putInt(key, value)
        editor.commit()
    }

    /**
     * A missing key reads as 0, the same as a stored zero.
     */
    fun getInt(name: String, key: String) = getInt(name, key, 0)

    fun getInt(name: String, key: String, defaultValue: Int = 0): Int {
        return getInt(BaseApp.instance, name, key, defaultValue)
    }

    fun getInt(context: Context, name: String, key: String, defaultValue: Int): Int {
        val sp = context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        )
        // Reading a key that was written with putLong or another type throws ClassCastException
        // rather than returning the default.
        return sp.getInt(key, defaultValue)
    }

    /*==============================
    ======================other=========================
    ==============================*/

    /**
     * 清除指定文件数据
     */
    fun clearData(
        context: Context,
        name: String
    ) {
        // Removes every key in the named file, including keys not written through this object.
        val editor = context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        ).edit()
        editor.clear()
        editor.commit()
    }

    fun remove(
        context: Context,
        name: String,
        key: String
    ) {
        val editor = context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        ).edit()
        // Removing a key that is not present leaves the file's contents as they were; other keys
        // are untouched.
        editor.remove(key).commit()
    }
}
