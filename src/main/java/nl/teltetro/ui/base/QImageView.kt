package nl.teltetro.ui.base

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that can keep a height-to-width ratio: with a ratio set, the height follows the
 * measured width.
 */
class QImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var aspectRatio: Float? = null

    /**
     * The ratio is height divided by width. Null or a value that is not positive measures the
     * view as usual.
     */
    fun setAspectRatio(ratio: Float?) {
        aspectRatio = ratio?.takeIf { it > 0f }
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val ratio = aspectRatio ?: return
        setMeasuredDimension(measuredWidth, (measuredWidth * ratio).toInt())
    }
}
