/*
 * Supplies drawables for img tags when a TextView renders HTML, loading each image by its source
 * URL with Glide. getDrawable returns a wrapper holding a placeholder at once. When the bitmap
 * arrives, BitmapTarget swaps it into the wrapper, sizes both to parentWidth, and resets the text
 * so the TextView lays out again.
 */
package com.lanravio.lib.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lanravio.lib.base.wrapper.LogWrapper
import com.lanravio.lib.base.wrapper.RWrapper

/**
 * 自定义一个ImageGetter处理img标签，使TextView支持加载网络图片
 */
class GlideImageGetter(private val tv: TextView,
                       /**
                        * 图片显示的目标宽度，高度按图片比例计算
                        */
                       private val parentWidth: Int): Html.ImageGetter {

    companion object {
        private val TAG: String = GlideImageGetter::class.java.name
    }

    override fun getDrawable(source: String): Drawable {
        val wrapper = DrawableWrapper()
        RWrapper.getDrawable(com.lanravio.lib.views.R.drawable.icon_selected)!!.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            wrapper.drawable = it
            // glide加载网络图片
            Glide.with(tv).asBitmap().load(source).into(BitmapTarget(wrapper))
        }
        return wrapper
    }

    inner class BitmapTarget(private val myDrawable: DrawableWrapper) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val drawable: Drawable = BitmapDrawable(RWrapper.resources,resource)
            val ivw = drawable.intrinsicWidth
            val ivh = drawable.intrinsicHeight

            val targetW = parentWidth
            // Height keeps the aspect ratio at the fixed width. A 200x100 bitmap with parentWidth
            // 600 gives scale 0.5 and targetH 300.
            val scale = 1.0f * ivh / ivw
            val targetH = (targetW * scale).toInt()
            LogWrapper.i(TAG, "onResourceReady targetW>$targetW , $parentWidth , scale:$scale")
            drawable.setBounds(0, 0, targetW, targetH)
            // The wrapper's bounds must change too, because the text layout reserves space from
            // the span drawable's bounds.
            myDrawable.setBounds(0, 0, targetW, targetH)
            myDrawable.drawable = drawable // 切记不需要使用myDrawable.addLevel

            tv.text = tv.text // 必须刷新下
            tv.invalidate()
        }

        override fun onLoadCleared(placeholder: Drawable?) {}

    }


    /**
     * 跟BitmapDrawable作用一样，只是延迟设置Drawable
     */
    class DrawableWrapper: BitmapDrawable() {
        var drawable: Drawable? = null

        /**
         * Drawing is passed to whichever drawable is current, so the span shows the placeholder
         * first and the bitmap after the swap.
         */
        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }
    }
}
