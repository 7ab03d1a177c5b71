/*
 * Moves a root view up when the soft keyboard would cover a touch view and, if isScrollBack is
 * set, back down when the keyboard hides. onKeyboardStateChanged records the root's first screen
 * position and visible rect, then compares the touch view's bottom with the screen height minus
 * the keyboard height. Each scroll runs a 500 ms TranslateAnimation, then clears it and relayouts
 * the root at the shifted bounds, because a view animation alone moves only the drawing. distance
 * and isTranslate carry the current shift between callbacks.
 */
package com.lanravio.lib.views

import android.graphics.Rect
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import com.lanravio.lib.base.BaseApp
import com.lanravio.lib.base.DensityUtil

class XetKeyboardScrollAnimListener(
    private val rootView: View,
    private val touchView: View,
    // 当键盘消失时 当前界面是否需要回复以前的位置
    private var isScrollBack: Boolean = false
) : XEditText.KeyboardLayoutListener {

    /**
     * Current upward shift in pixels, or 0 when no shift is applied.
     */
    private var distance = 0
    /**
     * True once a scrollUp animation has finished and stored the target bounds below.
     */
    private var isTranslate = false

    private var targetLeft = 0
    private var targetTop = 0
    private var targetRight = 0
    private var targetBottom = 0

    /**
     * Captured on the first keyboard callback and never refreshed, these are the base bounds that
     * scrollDown restores.
     */
    private var rootPosition: IntArray? = null
    private var rootViewRect: Rect? = null

    constructor(rootView: View, touchView: View) : this(rootView, touchView, false)

    fun setScrollBack(scrollBack: Boolean) {
        this.isScrollBack = scrollBack
    }

    private fun scrollUp(distance: Int) {
        val animation = TranslateAnimation(0f, 0f, 0f, -distance.toFloat())
        animation.duration = 500
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                val rect = Rect()
                rootView.getLocalVisibleRect(rect)
                rootView.clearAnimation()

                // The top is the recorded screen y minus the shift: a root at y 0 shifted by 300
                // gets top -300. Right and bottom come from the current visible rect.
                rootView.layout(
                    0,
                    -distance + rootPosition!![1],
                    rect.right,
                    rect.bottom
                )
                // Targets are stored only on the first finished scroll after isTranslate was
                // cleared, for reuse by a later callback with the same distance.
                if (!isTranslate) {
                    isTranslate = true
                    targetLeft = 0
                    targetTop = -distance + rootPosition!![1]
                    targetRight = rect.right
                    targetBottom = rect.bottom
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationStart(animation: Animation) {

            }
        })

        rootView.startAnimation(animation)
    }

    private fun scrollDown(distance: Int) {
        val animation = TranslateAnimation(0f, 0f, 0f, distance.toFloat())
        animation.duration = 500
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                rootView.clearAnimation()

                // Puts the top back at the recorded screen y, with right and bottom taken from the
                // first recorded visible rect.
                rootView.layout(
                    0,
                    rootPosition!![1],
                    rootViewRect!!.right,
                    rootViewRect!!.bottom
                )

                val rect = Rect()
                rootView.getLocalVisibleRect(rect)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationStart(animation: Animation) {

            }
        })

        rootView.startAnimation(animation)
    }

    override fun onKeyboardStateChanged(isActive: Boolean, keyboardHeight: Int) {
        // 播放动画所用

        if (rootPosition == null) {
            rootPosition = IntArray(2)
            rootView.getLocationOnScreen(rootPosition!!)
        }

        if (rootViewRect == null) {
            rootViewRect = Rect()
            rootView.getLocalVisibleRect(rootViewRect!!)
        }
        // 播放动画所用

        val touchViewRect = Rect()
        touchView.getLocalVisibleRect(touchViewRect)

        val position = IntArray(2)
        touchView.getLocationOnScreen(position)
        // 获取屏幕尺寸
        val screenHeight = DensityUtil.getScreenHeight(BaseApp.instance)
        // 获取可见的屏幕area
        val realHeight = screenHeight - keyboardHeight

        // For example, with a 1920 screen and an 800 keyboard, realHeight is 1120. A touch view at
        // y 1000 with visible bottom 200 ends at 1200, so dis is 80 and the root shifts up by 80.
        if (isActive) {
            // keyboard is show
            val bottom = position[1] + touchViewRect.bottom
            if (bottom > realHeight) {
                val dis = bottom - realHeight
                if (dis > 0) {
                    // When the same shift has already completed, the stored bounds are reapplied
                    // at once, with no new animation.
                    if (distance == dis && isTranslate) {
                        rootView.layout(targetLeft, targetTop, targetRight, targetBottom)
                        return
                    }
                    isTranslate = false
                    distance = dis
                    scrollUp(dis)
                }
            }
        } else {
            // Without isScrollBack the root stays shifted and distance is kept, so a later show
            // with the same distance only relayouts.
            if (isScrollBack && distance > 0) {
                scrollDown(distance)
                // scrollDown has already received its own copy of the shift, so clearing here lets
                // the next show start from zero.
                distance = 0
                isTranslate = false
            }
        }
    }
}
