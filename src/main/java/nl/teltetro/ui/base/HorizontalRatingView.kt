package nl.teltetro.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.rating.Rating
import app.ui.binding.HorizontalRatingViewBinding

/**
 * Thumbs down and thumbs up side by side. Thumbs up toggles between THUMBS_UP and NONE, thumbs
 * down clears the rating; the listener gets the new rating after the icons are updated.
 */
class HorizontalRatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = HorizontalRatingViewBinding.inflate(LayoutInflater.from(context), this)

    private var rating: Rating = Rating.NONE
    private var onRateListener: ((Rating) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        binding.thumbsUp.setOnClickListener {
            rate(if (rating == Rating.THUMBS_UP) Rating.NONE else Rating.THUMBS_UP)
        }
        binding.thumbsDown.setOnClickListener { rate(Rating.NONE) }
        updateIcons()
    }

    fun setRating(rating: Rating) {
        this.rating = rating
        updateIcons()
    }

    fun setOnRateListener(listener: (Rating) -> Unit) {
        onRateListener = listener
    }

    private fun rate(rating: Rating) {
        setRating(rating)
        onRateListener?.invoke(rating)
    }

    private fun updateIcons() {
        binding.thumbsUp.isActivated = rating == Rating.THUMBS_UP
        binding.thumbsUp.alpha = if (rating == Rating.THUMBS_UP) 1f else 0.4f
    }
}
