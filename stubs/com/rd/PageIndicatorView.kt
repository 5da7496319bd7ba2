// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview, not served here): a row of dots that follows its ViewPager's pages and selection.
package com.rd

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Unlike the library, this stub reads no piv_ attributes from attrs and does not animate, so
 * radius, spacing and colours stay as set in code.
 */
class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val radius = 3 * density
    private val spacing = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var viewPager: ViewPager? = null
    /**
     * Count and selection are read-only here and only follow the ViewPager, while the library also
     * lets the app set them directly.
     */
    var count: Int = 0
        private set
    var selection: Int = 0
        private set

    var selectedColor: Int = Color.WHITE
    var unselectedColor: Int = Color.argb(100, 255, 255, 255)

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            selection = position
            invalidate()
        }
    }

    private val adapterObserver = object : DataSetObserver() {
        override fun onChanged() = updateCount()
    }

    fun setViewPager(pager: ViewPager?) {
        viewPager?.removeOnPageChangeListener(pageListener)
        viewPager = pager
        pager ?: return
        pager.addOnPageChangeListener(pageListener)
        pager.adapter?.registerDataSetObserver(adapterObserver)
        pager.addOnAdapterChangeListener { _, oldAdapter, newAdapter ->
            oldAdapter?.unregisterDataSetObserver(adapterObserver)
            newAdapter?.registerDataSetObserver(adapterObserver)
            updateCount()
        }
        updateCount()
    }

    private fun updateCount() {
        val pager = viewPager
        count = pager?.adapter?.count ?: 0
        selection = pager?.currentItem ?: 0
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (count * 2 * radius + (count - 1).coerceAtLeast(0) * spacing).toInt() + paddingLeft + paddingRight
        val height = (2 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = count * 2 * radius + (count - 1).coerceAtLeast(0) * spacing
        var x = (width - total) / 2 + radius
        val y = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == selection) selectedColor else unselectedColor
            canvas.drawCircle(x, y, radius, paint)
            x += 2 * radius + spacing
        }
    }
}
