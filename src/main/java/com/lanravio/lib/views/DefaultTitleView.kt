/*
 * Implements ITitleView as a toolbar-style title bar with left, center and right text views over a
 * root view that carries the background. The init block inflates the layout and looks up the
 * views. It then applies the XML attributes through the same public setters callers use, so the
 * view fields must be assigned before initAttrs runs. The side views can show an icon drawable
 * next to their text and a red QBadgeView badge. Each side holds at most one badge in a field,
 * which is replaced on each set and cleared on hide.
 */
package com.lanravio.lib.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.provider.TAG
import com.lanravio.lib.base.wrapper.RWrapper

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

@TAG(parent = ITitleView::class)
class DefaultTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ConstraintLayout(context, attrs), ITitleView {
    /**
     * Nothing happens here; all setup is done in the class's init block.
     */
    override fun init(context: Context) {

    }

    /**
     * These are assigned in the init block below, which runs after these declarations.
     */
    private val viewRoot: View
    private val tvLeft: TextView
    private val tvCenter: TextView
    private val tvRight: TextView

    override fun getLeftView(): View {
        return tvLeft
    }

    override fun getCenterView(): View {
        return tvCenter
    }

    override fun getRightView(): View {
        return tvRight
    }

    init {

        inflate(context, R.layout.view_title_toolbar, this)
        tvLeft = findViewById(R.id.tv_left)
        tvCenter = findViewById(R.id.tv_center)
        tvRight = findViewById(R.id.tv_right)
        viewRoot = findViewById(R.id.view_root)

        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // Missing string attributes fall back to an empty string and missing drawables to null,
        // which leaves no icon. Missing text colors default to white and the background to red.
        val array = context.obtainStyledAttributes(attrs, R.styleable.DefaultTitleView)
        setCenterTitle(array.getString(R.styleable.DefaultTitleView_centerTitle) ?: "")
        setLeftText(array.getString(R.styleable.DefaultTitleView_leftTitle) ?: "")
        setRightText(array.getString(R.styleable.DefaultTitleView_rightTitle) ?: "")
        setLeftImg(array.getDrawable(R.styleable.DefaultTitleView_leftImg))
        setRightImg(array.getDrawable(R.styleable.DefaultTitleView_rightImg))
        setCenterTitleColor(
            array.getColor(
                R.styleable.DefaultTitleView_centerTitleColor,
                RWrapper.getColor(R.color.white)
            )
        )
        setLeftTextColor(
            array.getColor(
                R.styleable.DefaultTitleView_leftTitleColor,
                RWrapper.getColor(R.color.white)
            )
        )
        setRightTextColor(
            array.getColor(
                R.styleable.DefaultTitleView_rightTitleColor,
                RWrapper.getColor(R.color.white)
            )
        )
        // The setter takes sp, so the attribute's pixels are turned back into sp; the fallback is
        // 20sp.
        val sp = resources.displayMetrics.scaledDensity
        // Example: with scaledDensity 2 and an attribute of 36px, the center size becomes 36 / 2 =
        // 18sp; with no attribute it is 40 / 2 = 20sp.
        setCenterTitleSize(array.getDimension(R.styleable.DefaultTitleView_centerTitleSize, 20 * sp) / sp)
        viewRoot.setBackgroundColor(
            array.getColor(
                R.styleable.DefaultTitleView_backgroundColor,
                RWrapper.getColor(R.color.red)
            )
        )
        // The TypedArray goes back to the pool after the last read and must not be read
        // afterwards.
        array.recycle()
    }

    override fun setCenterTitle(title: String) {
        tvCenter.text = title
    }

    override fun setCenterTitleColor(color: Int) {
        tvCenter.setTextColor(color)
    }

    override fun setCenterTitleColorStateList(colorRes: Int) {
        tvCenter.setTextColor(RWrapper.getColorStateList(colorRes))
    }

    /**
     * TextView.textSize treats the value as sp, matching the conversion done in initAttrs.
     */
    override fun setCenterTitleSize(size: Float) {
       tvCenter.textSize=size
    }


    override fun setLeftText(text: String) {
        tvLeft.text = text
    }

    override fun setLeftTextColor(color: Int) {
        tvLeft.setTextColor(color)
    }

    override fun setLeftTextColorStateList(colorRes: Int) {
        tvLeft.setTextColor(RWrapper.getColorStateList(colorRes))
    }

    /**
     * The drawable is placed at the left using its own intrinsic size; null removes any icon
     * already there.
     */
    override fun setLeftImg(img: Drawable?) {
        tvLeft.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null)
    }

    override fun setRightText(text: String) {
        tvRight.text = text
    }

    override fun setRightTextColor(color: Int) {
        tvRight.setTextColor(color)
    }

    /**
     * This and setTitleBackgroundColor both paint the same root view.
     */
    override fun setBackgroudColor(color: Int) {
        viewRoot.setBackgroundColor(color)
    }

    override fun setRightTextColorStateList(colorRes: Int) {
        tvRight.setTextColor(RWrapper.getColorStateList(colorRes))
    }

    /**
     * A disabled view no longer delivers clicks to the listener set by setOnRightClickListener.
     */
    override fun setRightEnable(enable: Boolean) {
        tvRight.isEnabled=enable
    }

    /**
     * The drawable goes on the right side of the text; null removes it.
     */
    override fun setRightImg(img: Drawable?) {
        tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null)
    }

    override fun setTitleBackgroundColor(color: Int) {
        viewRoot.setBackgroundColor(color)
    }

    override fun setOnLeftClickListener(listener: View.OnClickListener) {
        tvLeft.setOnClickListener(listener)
    }

    override fun setOnRightClickListener(listener: View.OnClickListener) {
        tvRight.setOnClickListener(listener)
    }

    /**
     * These initializers run after the init block because they come later in the class, so nothing
     * in init may set a badge or it would be reset to null here.
     */
    private var leftBadge: Badge? = null
    private var rightBadge: Badge? = null
    /**
     * Any existing left badge is hidden first, so only one badge is ever bound to the left view. A
     * new one is then bound and styled with a red background, white text and end-bottom gravity.
     * The true flags give offset, padding and text size in density-scaled units rather than
     * pixels.
     */
    override fun setLeftBadge(text: String) {
        hideLeftBadge()
        leftBadge = QBadgeView(context).bindTarget(tvLeft)
        leftBadge!!.setGravityOffset(12f, 13f, true)
        leftBadge!!.setBadgeText(text)
        leftBadge!!.setBadgeBackgroundColor(RWrapper.getColor(R.color.red))
        leftBadge!!.setBadgeTextColor(RWrapper.getColor(R.color.white))
        leftBadge!!.setBadgePadding(3f, true)
        leftBadge!!.setBadgeTextSize(10f, true)
        leftBadge!!.setBadgeGravity(Gravity.END or Gravity.BOTTOM)
    }

    /**
     * hide(false) removes the badge without animation, and clearing the field lets the next set
     * bind a fresh badge; with no badge this does nothing.
     */
    override fun hideLeftBadge() {
        if(leftBadge!=null){
            leftBadge!!.hide(false)
            leftBadge=null
        }
    }

    override fun setRightBadge(text: String) {
        hideRightBadge()
        rightBadge = QBadgeView(context).bindTarget(tvRight)
        // The right badge differs from the left only in its horizontal offset, 3 instead of 12.
        rightBadge!!.setGravityOffset(3f, 13f, true)
        rightBadge!!.setBadgeText(text)
        rightBadge!!.setBadgeBackgroundColor(RWrapper.getColor(R.color.red))
        rightBadge!!.setBadgeTextColor(RWrapper.getColor(R.color.white))
        rightBadge!!.setBadgePadding(3f, true)
        rightBadge!!.setBadgeTextSize(10f, true)
        rightBadge!!.setBadgeGravity(Gravity.END or Gravity.BOTTOM)
    }

    /**
     * This mirrors hideLeftBadge for the right view.
     */
    override fun hideRightBadge() {
        if(rightBadge!=null){
            rightBadge!!.hide(false)
            rightBadge=null
        }
    }

}
