/*
 * Defines a title bar with left, center and right slots. Callers can fetch each slot's view and
 * set its text, image, colors and click listener. The side slots can also show or hide a badge.
 * Because it extends ISupplier, an implementation created through Supplier's supplier lookups gets
 * init with a Context before it is returned.
 */
package com.lanravio.lib.base.interfaces

import android.graphics.drawable.Drawable
import android.view.View
import com.lanravio.lib.base.provider.ISupplier

/**
 *
 * 描述：标题View接口
 */
interface ITitleView : ISupplier {

	fun getLeftView(): View

	fun getCenterView(): View

	fun getRightView(): View

	fun setCenterTitle(title: String)

	fun setLeftText(title: String)

	fun setLeftImg(img: Drawable?)

	fun setRightText(title: String)

	fun setRightImg(img: Drawable?)

	fun setOnLeftClickListener(listener: View.OnClickListener)

	fun setOnRightClickListener(listener: View.OnClickListener)

	fun setTitleBackgroundColor(color: Int)

	fun setLeftTextColor(color: Int)

	fun setLeftTextColorStateList(color: Int)

	fun setCenterTitleColor(color: Int)

	fun setCenterTitleColorStateList(color: Int)

	fun setCenterTitleSize(size: Float)

	fun setRightTextColor(color: Int)

	fun setRightTextColorStateList(color: Int)

	fun setRightEnable(enable: Boolean = false)

	fun setBackgroudColor(color: Int)

	fun setLeftBadge(text: String = "")

	fun setRightBadge(text: String = "")

	fun hideLeftBadge()

	fun hideRightBadge()

}
