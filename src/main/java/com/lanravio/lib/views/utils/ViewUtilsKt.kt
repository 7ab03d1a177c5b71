@file:JvmName("ViewUtilsKt")

package com.lanravio.lib.views.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanravio.lib.base.BaseConfigs
import com.lanravio.lib.base.DensityUtil

fun <T, K : BaseViewHolder> BaseQuickAdapter<T, K>.updateAdapter(
    isRefresh: Boolean,
    infoList: List<T>?,
    moreEndGone: Boolean = false,
    isShowFooterComplete: Boolean = false
): T? {
    // Null or empty input ends loading more and, on refresh, replaces the data with it; returns
    // null.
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

        // Returns the last item, e.g. as a cursor for the next page request.
        infoList[infoList.size - 1]
    }
}

fun <T, K : BaseViewHolder> BaseQuickAdapter<T, K>.updateLocalDataAdapter(infoList: List<T>?, moreEndGone: Boolean = false) {
    var list: MutableList<T> = mutableListOf()
    // Null input yields an empty list; otherwise a copy is shown, and loading more always ends.
    infoList?.run { list = toMutableList() }
    setNewData(list)
    loadMoreModule?.loadMoreEnd(moreEndGone)
}

fun RecyclerView.addRecyclerDivideLine(
    color: Int = Color.parseColor("#eeeeee"),
    lineWidth: Int = DensityUtil.dp2px(1f)
) {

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
            // Reserves lineWidth pixels below each item, including the last.
            outRect.set(0, 0, 0, lineWidth)
        }
    })
}
