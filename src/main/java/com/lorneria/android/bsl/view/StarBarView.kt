/*
 * A five-star rating view with a size fixed in dp. onMeasure asks for five stars and four gaps
 * plus padding. A touch maps its x position to a star number through starRating's setter, which
 * redraws the view. onDraw fills each star whose index is below the rating, rebuilding the one
 * shared path through star for every star.
 */
package com.lorneria.android.bsl.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * 评分: a row of five stars; a touch on the row sets starRating to the touched star (1 to 5),
 * the stars up to it drawn filled. Starts at five stars.
 */
class StarBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val starCount = 5
    private val starSize = (28 * resources.displayMetrics.density).toInt()
    private val starGap = (8 * resources.displayMetrics.density).toInt()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFB400") }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#DDDDDD") }
    private val path = Path()

    /**
     * The setter accepts anything from 0 to 5 and invalidates, while a touch only ever sets 1 to
     * 5.
     */
    var starRating: Float = starCount.toFloat()
        set(value) {
            field = value.coerceIn(0f, starCount.toFloat())
            invalidate()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = paddingLeft + paddingRight + starCount * starSize + (starCount - 1) * starGap
        val h = paddingTop + paddingBottom + starSize
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val x = event.x - paddingLeft
                // Each star and the gap after it form one slot. At density 1 a slot is 36 px, so x
                // = 40 gives ceil(1.11) = 2 stars, and a touch left of the first star gives 0,
                // which is raised to 1.
                starRating = ceil(x / (starSize + starGap)).coerceIn(1f, starCount.toFloat())
                if (event.action == MotionEvent.ACTION_UP) performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius comes from the smaller of the star size and the height left after padding, so
        // a view laid out shorter than it asked for still fits its stars.
        val r = min(starSize, height - paddingTop - paddingBottom) / 2f
        for (i in 0 until starCount) {
            val cx = paddingLeft + i * (starSize + starGap) + starSize / 2f
            val cy = paddingTop + r
            star(cx, cy, r)
            canvas.drawPath(path, if (i < starRating) fillPaint else emptyPaint)
        }
    }

    private fun star(cx: Float, cy: Float, r: Float) {
        path.reset()
        // The ten points alternate between the outer radius and 0.4 of it, 36 degrees apart,
        // starting straight up at minus 90 degrees, which draws a five-pointed star.
        for (k in 0 until 10) {
            val radius = if (k % 2 == 0) r else r * 0.4f
            val a = Math.PI / 5 * k - Math.PI / 2
            val px = cx + (radius * cos(a)).toFloat()
            val py = cy + (radius * sin(a)).toFloat()
            if (k == 0) path.moveTo(px, py) else path.lineTo(px, py)
        }
        path.close()
    }
}
