/*
 * Draws one dashed line along the top edge (horizontal) or left edge (vertical) of the view, using
 * a color, dash length, gap and thickness read once from the DashLineView attributes. onMeasure
 * forces the cross-axis size to the stroke thickness, and onDraw strokes a single path with a dash
 * effect. Any orientation value other than 0 or 1 measures normally and draws nothing, because the
 * path stays empty.
 */
package com.lanravio.lib.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class DashLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    private val orientation: Int
    private val dashLength: Float
    private val dashGap: Float
    private val dashStroke: Float
    private val dashColor: Int

    companion object {
        val Horizontal = 0
        val Vertical = 1
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DashLineView, defStyleAttr, 0)
        orientation = array.getInt(R.styleable.DashLineView_orientation, Horizontal)
        dashLength = array.getDimension(R.styleable.DashLineView_dashLength, 0f)
        dashGap = array.getDimension(R.styleable.DashLineView_dashGap, 0f)
        dashStroke = array.getDimension(R.styleable.DashLineView_dashStroke, 0f)
        dashColor = array.getColor(R.styleable.DashLineView_dashColor, Color.parseColor("#f1f1f1"))
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when (orientation) {
            // The stroke is truncated to whole pixels, so a 2.5px stroke gives a 2px tall view.
            Horizontal -> super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(dashStroke.toInt(), MeasureSpec.EXACTLY)
            )
            Vertical -> super.onMeasure(
                MeasureSpec.makeMeasureSpec(dashStroke.toInt(), MeasureSpec.EXACTLY),
                heightMeasureSpec
            )
            else -> super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.color = dashColor
        paint.strokeWidth = dashStroke
        val path = Path()
        when (orientation) {
            Horizontal -> {
                // The path runs along y=0 and the stroke is centred on it, so half its width lies
                // above the view's top edge; a 4px stroke leaves 2px below it.
                path.moveTo(0f, 0f)
                path.lineTo(canvas.width.toFloat(), 0f)
            }
            Vertical -> {
                path.moveTo(0f, 0f)
                path.lineTo(0f, canvas.height.toFloat())
            }
        }
        //将路径和画笔连接起来，配置画笔的效果
        paint.pathEffect = DashPathEffect(floatArrayOf(dashLength, dashGap), 0f)
        // Intervals alternate on and off from phase 0: length 6 and gap 4 give a 6px dash, then a
        // 4px gap, repeating every 10px from the origin.
        canvas.drawPath(path, paint)
    }
}
