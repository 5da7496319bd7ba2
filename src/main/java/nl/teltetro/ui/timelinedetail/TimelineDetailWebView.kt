package nl.teltetro.ui.timelinedetail

import android.content.Context
import android.util.AttributeSet
import nl.teltetro.ui.base.hybridview.HybridView

class TimelineDetailWebView(context: Context, attrs: AttributeSet?) : HybridView(context, attrs) {

    /**
     * Empty body: every requested height, animated or not, is ignored.
     */
    override fun setHeight(height: Int, animated: Boolean) {
        // Do not respect height for detail pages
    }

    /** The page has rendered: lay the view out again so it takes the page's height. */
    fun onContentReady() = requestLayout()
}
