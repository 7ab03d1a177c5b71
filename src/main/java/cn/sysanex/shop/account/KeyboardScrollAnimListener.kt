/*
 * Moves a root view up when the soft keyboard would cover a touch view, and puts it back when the
 * keyboard closes. Each keyboard change first runs queryLocation, which records screen positions
 * once. It then measures how far the touch view's bottom falls below the screen height minus the
 * keyboard height. scrollUp animates the root view up by that amount and then lays it out at the
 * shifted bounds, saving them. scrollDown restores the first recorded bounds.
 */
package cn.sysanex.shop.account

import android.graphics.Rect
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import com.lanravio.lib.base.BaseApp
import com.lanravio.lib.base.DensityUtil
import com.lanravio.lib.views.XEditText

class KeyboardScrollAnimListener(private val rootView: View, private val touchView: View) : XEditText.KeyboardLayoutListener {
    /**
     * True once the target bounds below hold the shifted layout for the current distance, so the
     * same shift can be reapplied without animating.
     */
    private var isTranslate = false
    private var distance = 0
    private var rootViewRect: Rect? = null
    private var rootPosition: IntArray? = null
    private var touchPosition: IntArray? = null
    private var targetLeft = 0
    private var targetTop = 0
    private var targetRight = 0
    private var targetBottom = 0

    /**
     * root view 上移动画
     * @distance：需要滚过的距离
     */
    private fun scrollUp(distance: Int) {
        val animation = TranslateAnimation(0f, 0f, 0f, -distance.toFloat())
        animation.duration = 500
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                val visibleCoord = Rect()
                rootView.getLocalVisibleRect(visibleCoord)
                //必须要清除动画，否则动画会保留在控件上，虽然布局不动了但是用户拖动还是会出现动画
                rootView.clearAnimation()
                val left = 0
                // Example: distance 200 with the root view at screen y 100 gives top -100, so the
                // visible rect is laid out 100 pixels higher.
                val top: Int = -distance + rootPosition!![1]
                rootView.layout(left, visibleCoord.top + top, visibleCoord.right, visibleCoord.bottom + top)

                // Only the first finished animation per distance saves its bounds as the reusable
                // target.
                if (!isTranslate) {
                    isTranslate = true
                    targetLeft = left
                    targetTop = visibleCoord.top + top
                    targetRight = visibleCoord.right
                    targetBottom = visibleCoord.bottom + top
                }
            }
            override fun onAnimationRepeat(animation: Animation) {}
        })
        rootView.startAnimation(animation)
    }

    /**
     * root view 下移
     */
    private fun scrollDown() {
        rootView.layout(0, rootViewRect!!.top + rootPosition!![1], rootViewRect!!.right, rootViewRect!!.bottom + rootPosition!![1])
    }

    override fun onKeyboardStateChanged(isActive: Boolean, keyboardHeight: Int) {
        queryLocation()
        val touchViewVisibleRect = Rect()
        //获取touch视图坐标
        touchView.getLocalVisibleRect(touchViewVisibleRect)
        //屏幕高度减去键盘高度
        val screenHeight = DensityUtil.getScreenHeight(BaseApp.instance) - keyboardHeight
        if (isActive) {
            // Example: visible bottom 800 plus screen y 900 gives 1700; with screen height 1920
            // and keyboard 400, d is 180.
            val touchBottom = touchViewVisibleRect.bottom + touchPosition!![1] // touch视图底部在屏幕上的纵坐标

            //获取差值（底部距离键盘距离）
            val d = touchBottom - screenHeight //有可能<0
            // Zero or less means the touch view already sits above the keyboard, so nothing moves.
            if (d > 0) {
                if (distance == d && isTranslate) { // 键盘两次弹出的距离相同,且已经设置了targetLeft,targetTop,targetRight,targetBottom
                    rootView.layout(targetLeft, targetTop, targetRight, targetBottom)
                    return
                } else {
                    //swipe View 是否动画
                    isTranslate = false
                    distance = d
                }
                scrollUp(d)
            }
        } else {
            // Only restores the layout if a shift was applied, then clears the state so the next
            // opening animates again.
            if (distance > 0) {
                scrollDown()
                distance = 0
                isTranslate = false
            }
        }
    }

    /**
     * 获取swipe view和touch view的位置
     */
    private fun queryLocation() {
        // Each value is read once and then reused, even after the root view has moved.
        if (rootPosition == null) {
            rootPosition = IntArray(2)
            rootView.getLocationOnScreen(rootPosition)
        }
        if (rootViewRect == null) {
            rootViewRect = Rect()
            rootView.getLocalVisibleRect(rootViewRect)
        }
        if (touchPosition == null) {
            touchPosition = IntArray(2)
            touchView.getLocationOnScreen(touchPosition)
        }
    }
}
