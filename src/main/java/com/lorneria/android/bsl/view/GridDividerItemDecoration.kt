/*
 * Sizes and paints the gaps of a grid RecyclerView. getItemOffsets shrinks each cell by a share of
 * the column gap that depends on its column, and adds the row gap above every row but the first.
 * onDraw calls getItemOffsets again for each visible child, so the painted rectangles cover
 * exactly the space that was reserved.
 */
package com.lorneria.android.bsl.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps of mHSpace px between the columns and mVSpace px between the rows of a grid, painted in
 * mColor; the outer edges get none.
 */
class GridDividerItemDecoration(private val mHSpace: Int, private val mVSpace: Int, mColor: Int) :
    RecyclerView.ItemDecoration() {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = mColor }

    /**
     * Any other layout manager counts as one column, so a plain list gets only row gaps.
     */
    private fun spanCount(parent: RecyclerView): Int =
        (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = spanCount(parent)
        val column = position % spanCount
        // Each column gives up the same width, so all cells stay equal.
        outRect.left = column * mHSpace / spanCount
        // With 3 columns and mHSpace 30, the left/right offsets are 0/20, 10/10 and 20/0: every
        // cell loses 20 px, and each pair of neighbouring sides adds up to 30.
        outRect.right = mHSpace - (column + 1) * mHSpace / spanCount
        outRect.top = if (position >= spanCount) mVSpace else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val offsets = Rect()
            getItemOffsets(offsets, child, parent, state)
            if (offsets.right > 0) {
                c.drawRect(child.right.toFloat(), child.top.toFloat(),
                    (child.right + offsets.right).toFloat(), child.bottom.toFloat(), mPaint)
            }
            if (offsets.left > 0) {
                c.drawRect((child.left - offsets.left).toFloat(), child.top.toFloat(),
                    child.left.toFloat(), child.bottom.toFloat(), mPaint)
            }
            if (offsets.top > 0) {
                c.drawRect((child.left - offsets.left).toFloat(), (child.top - offsets.top).toFloat(),
                    (child.right + offsets.right).toFloat(), child.top.toFloat(), mPaint)
            }
        }
    }
}
