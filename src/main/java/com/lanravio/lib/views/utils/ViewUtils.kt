package com.lanravio.lib.views.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object ViewUtils {

    private val TAG = ViewUtils::class.java.simpleName

    /**
     * Determine whether a view contains the point.
     */
    fun bInViewXY(view: View?, sX: Int, sY: Int): Boolean {
        var isInView = false
        // A null view or one that is not VISIBLE never contains the point.
        if (view != null && view.visibility == View.VISIBLE) {
            val iLocation = IntArray(2)
            // Screen coordinates, so sX and sY must also be raw screen positions.
            view.getLocationOnScreen(iLocation)
            val iBtnX = iLocation[0]
            val iBtnY = iLocation[1]
            val iWidth = view.width
            val iHeight = view.height
            // Bounds are exclusive on every edge, so a point exactly on the view's border counts
            // as outside.
            isInView = iBtnX < sX && iBtnY < sY && sX < iBtnX + iWidth && sY < iBtnY + iHeight
        }

        return isInView
    }

    fun showSoftInput(act: Activity, view: View, isShow: Boolean) {
        val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        imm.apply {
            if (isShow) {
                this.showSoftInput(view, InputMethodManager.SHOW_FORCED)
            } else {
                this.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    fun showSoftInputImplicitly(context: Context, view: View, isShow: Boolean) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        imm.run {
            if (isShow) {
                this.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            } else {
                // HIDE_IMPLICIT_ONLY leaves a keyboard the user opened explicitly on screen.
                this.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
            }
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        // Looks up the platform dimen by name; its pixel size depends on the device.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }
}
