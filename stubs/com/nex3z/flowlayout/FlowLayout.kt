// Stand-in for FlowLayout (com.nex3z:flowlayout, not served here): lays its children out in rows, wrapping to a new row when one is full.
package com.nex3z.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import kotlin.math.max

open class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    /** Horizontal gap between children of one row, in pixels. */
    var childSpacing: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    /** Vertical gap between rows, in pixels. */
    var rowSpacing: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else widthSize - paddingLeft - paddingRight
        var rowWidth = 0
        var rowHeight = 0
        var usedWidth = 0
        var totalHeight = 0
        var rows = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            if (rowWidth > 0 && rowWidth + childSpacing + w > maxWidth) {
                totalHeight += rowHeight
                rows++
                usedWidth = max(usedWidth, rowWidth)
                rowWidth = 0
                rowHeight = 0
            }
            rowWidth += if (rowWidth > 0) childSpacing + w else w
            rowHeight = max(rowHeight, child.measuredHeight)
        }
        if (rowWidth > 0) {
            totalHeight += rowHeight
            rows++
            usedWidth = max(usedWidth, rowWidth)
        }
        totalHeight += (rowSpacing * max(0, rows - 1)).toInt() + paddingTop + paddingBottom
        val width = if (widthMode == MeasureSpec.EXACTLY) widthSize else usedWidth + paddingLeft + paddingRight
        setMeasuredDimension(width, resolveSize(totalHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (x > paddingLeft && x + child.measuredWidth > maxRight) {
                x = paddingLeft
                y += rowHeight + rowSpacing.toInt()
                rowHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + childSpacing
            rowHeight = max(rowHeight, child.measuredHeight)
        }
    }
}
