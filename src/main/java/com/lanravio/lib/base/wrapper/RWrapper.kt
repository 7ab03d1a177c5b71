/*
 * Resolves strings, colors, color state lists, drawables and resource names through the
 * application instance in BaseApp, so callers need no Context of their own. Every lookup reads
 * BaseApp.instance at call time, so it needs that instance set first. Color and drawable lookups
 * use the framework call on newer API levels and ResourcesCompat below that, passing the
 * application theme so themed references resolve.
 */
package com.lanravio.lib.base.wrapper

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.ViewDebug

import androidx.core.content.res.ResourcesCompat

import com.lanravio.lib.base.BaseApp

object RWrapper {
    @get:ViewDebug.ExportedProperty(deepExport = true)
    val theme: Resources.Theme
        get() = BaseApp.instance.getTheme()

    val resources: Resources
        get() = BaseApp.instance.getResources()

    fun getString(resId: Int): String {
        return BaseApp.instance.getString(resId)
    }

    fun getString(resId: Int, vararg formatArgs: Any): String {
        return BaseApp.instance.getString(resId, *formatArgs)
    }

    fun getColor(id: Int): Int {
        // From API 23 the theme-aware Resources.getColor is called directly; on older levels
        // ResourcesCompat takes the same resources, id and theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(id, theme)
        } else {
            return ResourcesCompat.getColor(
                resources, id,
                theme
            )
        }
    }

    fun getColorStateList(id: Int): ColorStateList? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColorStateList(id, theme)
        } else {
            return ResourcesCompat.getColorStateList(resources, id, theme)
        }
    }

    fun getDrawable(id: Int): Drawable? {
        // From Lollipop the Context call applies the application's own theme; the older branch
        // passes that theme explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return BaseApp.instance.getDrawable(id)
        } else {
            return ResourcesCompat.getDrawable(resources, id, theme)
        }
    }

    /**
     * Returns the resource entry name for the given id; throws if the id is not found.
     */
    @Throws(Resources.NotFoundException::class)
    fun getResourceEntryName(id: Int): String {
        // This goes through the same Resources object that the resources property returns.
        return BaseApp.instance.getResources().getResourceEntryName(id)
    }

    /**
     * Returns the resource name for the given id; throws if the id is not found.
     */
    @Throws(Resources.NotFoundException::class)
    fun getResourceName(id: Int): String {
        return BaseApp.instance.getResources().getResourceName(id)
    }
}
