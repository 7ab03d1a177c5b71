/*
 * ViewPager that can stop swipe paging, let registered listeners block interception, and still
 * intercept multi-finger gestures after a child has asked it not to. setScrollable turns paging
 * off for both interception and the pager's own touch handling. dispatchTouchEvent relies on the
 * flag recorded by requestDisallowInterceptTouchEvent.
 */
package com.lanravio.lib.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import com.lanravio.lib.base.wrapper.LogWrapper

open class CustomViewPager : ViewPager {
    companion object {
        private var TAG = "CustomViewPager"
    }
    private val mPagerScrollListeners = ArrayList<PagerScrollListener>(10)
    private var mScrollable = true
    private var mIsDisallowIntercept: Boolean = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    interface PagerScrollListener {
        fun scrollTo(): Boolean
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            // Only the first registered listener is consulted, since both branches return on the
            // first pass; when it returns false the default interception runs even if mScrollable
            // is false.
            for (listener in mPagerScrollListeners) {
                return if (!listener.scrollTo()) {
                    super.onInterceptTouchEvent(ev)
                } else {
                    false
                }
            }

            return if (mScrollable) super.onInterceptTouchEvent(ev) else false
        } catch (e: IllegalArgumentException) {
            // The exception is logged and swallowed, and the method falls through to report no
            // interception.
            LogWrapper.e(TAG, "got IllegalArgumentException in CustomViewPager onInterceptTouchEvent", e)
        }

        return false
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        mIsDisallowIntercept = disallowIntercept
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // With two or more pointers the disallow flag is cleared for this one dispatch so the
        // pager's interception can run, then restored to true.
        if (ev.pointerCount > 1 && mIsDisallowIntercept) {
            requestDisallowInterceptTouchEvent(false)
            val handled = super.dispatchTouchEvent(ev)
            requestDisallowInterceptTouchEvent(true)
            return handled
        } else {
            return super.dispatchTouchEvent(ev)
        }
    }

    fun registerPagerScrollListener(listener: PagerScrollListener) {
        mPagerScrollListeners.add(listener)
    }

    fun unregisterPagerScrollListener(listener: PagerScrollListener) {
        mPagerScrollListeners.remove(listener)
    }

    fun setScrollable(canScroll: Boolean) {
        mScrollable = canScroll
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {// 禁止向左右 滑动
        return if (!mScrollable) {
            true
        } else {
            super.onTouchEvent(ev)
        }
    }
}
