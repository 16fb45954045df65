/*
 * Draws the text line by line in place of TextView's own drawing. Each layout line is either drawn
 * as it is, or has its characters placed one by one with an even extra gap, so that the line ends
 * at the right padding.
 */
package com.lorneria.android.bsl.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 两端对齐的TextView: every line but the last of a paragraph is stretched to the full width by
 * spreading the spare space evenly between its characters.
 */
class JustifyTextView(
    mContext: Context,
    mAt: AttributeSet? = null
) : AppCompatTextView(mContext, mAt) {

    override fun onDraw(canvas: Canvas) {
        val mLayout = layout ?: return super.onDraw(canvas)
        paint.color = currentTextColor
        paint.drawableState = drawableState
        val mText = text.toString()
        val mWidth = (width - totalPaddingLeft - totalPaddingRight).toFloat()
        for (i in 0 until mLayout.lineCount) {
            val mLine = mText.substring(mLayout.getLineStart(i), mLayout.getLineEnd(i))
            val y = (totalPaddingTop + mLayout.getLineBaseline(i)).toFloat()
            var x = totalPaddingLeft.toFloat()
            // 段落最后一行(或只有一个字)按原样左对齐
            if (i == mLayout.lineCount - 1 || mLine.endsWith("\n") || mLine.trimEnd().length < 2) {
                canvas.drawText(mLine.trimEnd('\n'), x, y, paint)
                continue
            }
            val mChars = mLine.trimEnd()
            // The spare width is split over the spaces between characters: 300 px of room and 280
            // px of text over 11 characters gives 2 px each. The length check above keeps the
            // divisor at 1 or more.
            val gap = (mWidth - paint.measureText(mChars)) / (mChars.length - 1)
            for (c in mChars) {
                val s = c.toString()
                canvas.drawText(s, x, y, paint)
                x += paint.measureText(s) + gap
            }
        }
    }
}
