// Stand-in for RecyclerRefreshLayout (com.dinuscxj:recyclerrefreshlayout, not served here): pull the list down past the threshold and it refreshes, showing its refresh view on top.
package com.dinuscxj.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.max
import kotlin.math.min

class RecyclerRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    fun interface OnRefreshListener {
        fun onRefresh()
    }

    private var refreshView: View? = null
    private var listener: OnRefreshListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val threshold = 64 * resources.displayMetrics.density
    private var initialY = 0f
    private var dragging = false
    private var offset = 0f
    private var refreshing = false

    private val target: View?
        get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== refreshView }

    fun setRefreshView(view: View, layoutParams: ViewGroup.LayoutParams) {
        refreshView?.let { removeView(it) }
        refreshView = view
        view.visibility = View.GONE
        addView(view, layoutParams)
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        this.listener = listener
    }

    var isRefreshing: Boolean
        get() = refreshing
        set(value) {
            if (refreshing == value) return
            refreshing = value
            val status = refreshView as? IRefreshStatus
            if (value) {
                refreshView?.visibility = View.VISIBLE
                moveTarget(refreshView?.layoutParams?.height?.takeIf { it > 0 }?.toFloat() ?: threshold)
                status?.refreshing()
            } else {
                status?.refreshComplete()
                status?.reset()
                refreshView?.visibility = View.GONE
                moveTarget(0f)
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth - paddingLeft - paddingRight
        val height = measuredHeight - paddingTop - paddingBottom
        target?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        refreshView?.let {
            val h = it.layoutParams?.height?.takeIf { lp -> lp > 0 } ?: threshold.toInt()
            it.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        target?.let {
            it.layout(paddingLeft, paddingTop, paddingLeft + it.measuredWidth, paddingTop + it.measuredHeight)
        }
        refreshView?.let {
            it.layout(paddingLeft, paddingTop, paddingLeft + it.measuredWidth, paddingTop + it.measuredHeight)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled || refreshing || target?.canScrollVertically(-1) != false) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initialY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (ev.y - initialY > touchSlop) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (refreshing) return false
        val status = refreshView as? IRefreshStatus
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> initialY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val distance = max(0f, (ev.y - initialY) / 2)
                refreshView?.visibility = View.VISIBLE
                moveTarget(distance)
                status?.pullProgress(distance, min(1f, distance / threshold))
                if (distance >= threshold) status?.releaseToRefresh() else status?.pullToRefresh()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (offset >= threshold) {
                    isRefreshing = true
                    listener?.onRefresh()
                } else {
                    status?.reset()
                    refreshView?.visibility = View.GONE
                    moveTarget(0f)
                }
            }
        }
        return true
    }

    private fun moveTarget(distance: Float) {
        offset = distance
        target?.translationY = distance
    }
}
