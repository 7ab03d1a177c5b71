/*
 * Stand-in for ImmersionBar 2.x (com.gyf.barlibrary), which no registry serves: the app's calls,
 * handed on to the served ImmersionBar 3.x (com.gyf.immersionbar), which tidies up after its
 * activity or fragment by itself, so destroy() has nothing left to do.
 */
package com.gyf.barlibrary

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment

class ImmersionBar private constructor(private val bar: com.gyf.immersionbar.ImmersionBar) {

    companion object {
        @JvmStatic
        fun with(activity: Activity) = ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(activity))

        @JvmStatic
        fun with(fragment: Fragment) = ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(fragment))
    }

    fun statusBarColor(colorRes: Int) = apply { bar.statusBarColor(colorRes) }

    fun navigationBarColor(colorRes: Int) = apply { bar.navigationBarColor(colorRes) }

    fun statusBarDarkFont(isDarkFont: Boolean) = apply { bar.statusBarDarkFont(isDarkFont) }

    fun supportActionBar(isSupport: Boolean) = apply { bar.supportActionBar(isSupport) }

    fun titleBar(view: View) = apply { bar.titleBar(view) }

    fun init() = bar.init()

    fun destroy() {
    }
}
