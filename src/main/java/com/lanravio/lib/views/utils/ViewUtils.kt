/*
 * View helpers for screen-point hit tests, showing and hiding the soft keyboard, and the status
 * bar height, plus adapter and RecyclerView extensions. updateAdapter either replaces or appends a
 * page of data and sets the load-more state from the page size. updateLocalDataAdapter replaces
 * all the data and ends load-more. addRecyclerDivideLine reserves space under each item and paints
 * a bar there.
 */
package com.lanravio.lib.views.utils

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanravio.lib.base.BaseConfigs
import com.lanravio.lib.base.DensityUtil

object ViewUtils {

    private val TAG = ViewUtils::class.java.simpleName

    /**
     * Determine whether a view contains the point.
     */
    fun bInViewXY(view: View?, sX: Int, sY: Int): Boolean {
        var isInView = false
        if (view != null && view.visibility == View.VISIBLE) {
            val iLocation = IntArray(2)
            view.getLocationOnScreen(iLocation)
            val iBtnX = iLocation[0]
            val iBtnY = iLocation[1]
            val iWidth = view.width
            val iHeight = view.height
            // The comparisons are strict, so edge pixels count as outside. For a view at x 100
            // with width 50, sX 100 and 150 give false, and 101 to 149 give true. A view that is
            // not VISIBLE always gives false.
            isInView = iBtnX < sX && iBtnY < sY && sX < iBtnX + iWidth && sY < iBtnY + iHeight
        }

        return isInView
    }

    fun showSoftInput(act: Activity, view: View, isShow: Boolean) {
        val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        imm.apply {
            if (isShow) {
                // SHOW_FORCED asks the keyboard to open even when the user did not request it.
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
                // HIDE_IMPLICIT_ONLY hides the keyboard only if it was opened implicitly, so a
                // keyboard opened with SHOW_FORCED stays up.
                this.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
            }
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        // The platform's status bar dimen is looked up by name at runtime in the "android"
        // package.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }
}

fun <T, K : BaseViewHolder> BaseQuickAdapter<T, K>.updateAdapter(
    isRefresh: Boolean,
    infoList: List<T>?,
    moreEndGone: Boolean = false,
    isShowFooterComplete: Boolean = false
): T? {
    // A null or empty page ends load-more and returns null. On refresh it also resets the adapter
    // data with that page.
    return if (infoList.isNullOrEmpty()) {
        if (isShowFooterComplete) {
            footerLayout?.visibility = View.VISIBLE
        }

        loadMoreModule?.loadMoreEnd(moreEndGone)
        if (isRefresh) {
            setNewData(infoList as MutableList<T>?)
        }

        null
    } else {
        if (isRefresh) {
            setNewData(infoList as MutableList<T>)
        } else {
            addData(infoList)
        }

        // A page of fewer than PAGE_SIZE items is taken as the last page.
        if (infoList.size < BaseConfigs.PAGE_SIZE) {
            if (isShowFooterComplete) {
                footerLayout?.visibility = View.VISIBLE
            }

            loadMoreModule?.loadMoreEnd(moreEndGone)
        } else {
            loadMoreModule?.loadMoreComplete()
        }

        // Returns the last item of the page that was just added.
        infoList[infoList.size - 1]
    }
}

fun <T, K : BaseViewHolder> BaseQuickAdapter<T, K>.updateLocalDataAdapter(infoList: List<T>?, moreEndGone: Boolean = false) {
    var list: MutableList<T> = mutableListOf()
    // A null list becomes an empty list. Otherwise a copy is made, so the adapter does not hold
    // the caller's list.
    infoList?.run { list = toMutableList() }
    setNewData(list)
    loadMoreModule?.loadMoreEnd(moreEndGone)
}

fun RecyclerView.addRecyclerDivideLine(
    color: Int = Color.parseColor("#eeeeee"),
    lineWidth: Int = DensityUtil.dp2px(1f)
) {

    // Each call adds another decoration, so calling this twice draws the dividers twice.
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)

            val childCount = parent.childCount
            val paint = Paint()
            paint.color = color
            var i = 0
            var childAt: View

            // The last child gets no divider
            val size = childCount - 1
            while (i < size) {
                childAt = parent.getChildAt(i)
                // The bar runs from the child's left edge to the parent's right edge and is
                // lineWidth tall. It fills the gap that getItemOffsets reserves below the child.
                c.drawRect(
                    childAt.left.toFloat(),
                    childAt.bottom.toFloat(),
                    parent.right.toFloat(),
                    childAt.bottom.toFloat() + lineWidth,
                    paint
                )

                i++
            }
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every item gets lineWidth of bottom space, including the last item, even though no
            // bar is drawn under it.
            outRect.set(0, 0, 0, lineWidth)
        }
    })
}
