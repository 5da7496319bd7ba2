/*
 * Keeps the last window insets it received and, just before every measure pass, hands them again
 * to each child that fits system windows and is not GONE. Insets that differ from the stored ones
 * trigger a relayout. The returned insets have their system window insets consumed, so this layout
 * passes them no further.
 */
package nl.teltetro.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import android.widget.LinearLayout
import androidx.core.util.ObjectsCompat

class WindowInsetsLinearLayout(context: Context, attrs: AttributeSet): LinearLayout(context, attrs) {

    private var lastInsets: Any? = null

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        if (!ObjectsCompat.equals(lastInsets, insets)) {
            lastInsets = insets
            requestLayout()
        }

        return insets.consumeSystemWindowInsets()
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val actualInsets = lastInsets

        // Nothing is dispatched until insets have arrived, because lastInsets starts as null.
        if (actualInsets is WindowInsets) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)

                if (child.fitsSystemWindows && child.visibility != View.GONE) {
                    child.dispatchApplyWindowInsets(actualInsets)
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
