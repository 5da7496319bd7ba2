/*
 * Renders one poll answer as a tappable row whose colours, image, text and percentage bar follow
 * the current answer and view state. Assigning answer or viewState reruns updateViews, which
 * recolours by state, loads the image through Coil when a resolved URL exists, fills the text and
 * shows or hides progress according to isPublic. Taps on the button report the answer id through
 * onClickListener. isPublic has no setter hook, so it must be set before answer or viewState to
 * take effect.
 */
package app.poll2

import android.content.ComponentCallbacks
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.extensions.layoutInflater
import app.ui.binding.PollAnswerItemBinding
import be.joefm.app.R
import coil.ImageLoader
import coil.request.ImageRequest
import com.google.android.material.imageview.ShapeableImageView
import nl.teltetro.data.poll.PollAnswer
import org.koin.android.ext.android.get
import org.koin.core.context.GlobalContext

class PollAnswerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

    var onClickListener: ((Long?) -> Unit)? = null
    var isPublic: Boolean = false

    /**
     * A null answer hides the image and clears the text, but leaves the progress views as they
     * were.
     */
    var answer: PollAnswer? = null
        set(value) {
            field = value
            updateViews()
        }

    /**
     * Resolved on first use inside updateViews, not at construction.
     */
    private val textColorDefault by lazy { ContextCompat.getColor(context!!, R.color.qDarkGrey) }
    private val textColorSelected by lazy { ContextCompat.getColor(context!!, R.color.qWhite) }
    private val votedColor by lazy { ContextCompat.getColor(context!!, R.color.qPollVotedColor) }
    private val defaultColor by lazy { ContextCompat.getColor(context!!, R.color.qWhite) }
    private val wonColor by lazy { ContextCompat.getColor(context!!, R.color.qGreenLight) }

    var viewState = ViewState.DEFAULT
        set(value) {
            field = value
            updateViews()
        }

    private val binding = PollAnswerItemBinding.inflate(layoutInflater(), this)

    init {
        // Fires only while an answer is set, passing its id, and does nothing when no listener is
        // attached.
        binding.pollAnswerButton.setOnClickListener {
            answer?.let { onClickListener?.invoke(it.id) }
        }
    }

    fun updateViews() {
        when (viewState) {
            ViewState.DEFAULT -> {
                binding.pollAnswerButton.setColorFilter(defaultColor)
                binding.pollAnswerText.setTextColor(textColorDefault)
                binding.pollAnswerProgressText.setTextColor(textColorDefault)
                binding.pollAnswerButtonBorder.visibility = View.VISIBLE
            }
            ViewState.WON -> {
                binding.pollAnswerButton.setColorFilter(wonColor)
                binding.pollAnswerText.setTextColor(textColorSelected)
                binding.pollAnswerProgressText.setTextColor(textColorSelected)
                binding.pollAnswerButtonBorder.visibility = View.GONE
            }
            ViewState.VOTED_FOR -> {
                binding.pollAnswerButton.setColorFilter(votedColor)
                binding.pollAnswerText.setTextColor(textColorSelected)
                binding.pollAnswerProgressText.setTextColor(textColorSelected)
                binding.pollAnswerButtonBorder.visibility = View.GONE
            }
        }

        answer?.resolvedImageUrl?.let {
            binding.pollAnswerImage.visibility = View.VISIBLE
            val imageView = binding.pollAnswerImage
            // Use the Koin-provided loader, or a default one when Koin is not available
            val imageLoader = try {
                (imageView.context as? ComponentCallbacks)?.get<ImageLoader>()
                    ?: GlobalContext.get().get<ImageLoader>()
            } catch (e: IllegalStateException) {
                ImageLoader.Builder(imageView.context).build()
            }
            val request = ImageRequest.Builder(imageView.context)
                .data(it)
                .target(imageView)
                .apply {
                    // Shown while loading and on failure.
                    placeholder(R.drawable.generic_placeholder)
                    error(R.drawable.generic_placeholder)
                }
                .allowHardware(imageView !is ShapeableImageView)
                .build()
            imageLoader.enqueue(request)
        } ?: binding.pollAnswerImage.run {
            visibility = View.GONE
        }
        binding.pollAnswerText.text = answer?.body
        // Visibility changes only when a percentage exists; without one, the progress views keep
        // whatever state the previous call left.
        answer?.percentageScaled?.let {
            if (isPublic) {
                showProgress()
            } else {
                hideProgress()
            }
        }
    }

    fun showProgress() {
        binding.pollAnswerProgressText.visibility = View.VISIBLE
        binding.pollAnswerProgressBar.visibility = View.VISIBLE
        binding.pollAnswerProgressText.text = answer?.percentText
        // Converted with toInt, so a fractional 42.7 shows as 42; a missing value empties the bar.
        binding.pollAnswerProgressBar.progress = answer?.percentageScaled?.toInt() ?: 0
    }

    fun hideProgress() {
        // Text and bar value are kept, so a later showProgress rewrites them anyway.
        binding.pollAnswerProgressText.visibility = View.GONE
        binding.pollAnswerProgressBar.visibility = View.GONE
    }
}
