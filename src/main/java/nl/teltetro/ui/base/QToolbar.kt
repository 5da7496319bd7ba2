package nl.teltetro.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.player2.BackClickEvent
import app.player2.LikeClickEvent
import app.player2.ShareClickEvent
import app.ui.binding.QToolbarBinding
import be.joefm.app.R

/**
 * The app's toolbar: a back button, a title, and like and share buttons that appear once a liked
 * state is set. Taps reach the listener as BackClickEvent, LikeClickEvent or ShareClickEvent.
 */
class QToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = QToolbarBinding.inflate(LayoutInflater.from(context), this)

    private var liked = false

    var title: CharSequence
        get() = binding.toolbarTitle.text
        set(value) {
            binding.toolbarTitle.text = value
        }

    /** Opacity of the background alone, from 0 to 1; the title and buttons stay opaque. */
    var backgroundAlpha: Float
        get() = (background?.alpha ?: 255) / 255f
        set(value) {
            background?.mutate()?.alpha = (value * 255).toInt()
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.color.qToolbarBackgroundColor)
    }

    fun setTitle(title: String?) {
        this.title = title.orEmpty()
    }

    fun setLiked(liked: Boolean) {
        this.liked = liked
        binding.likeButton.isVisible = true
        binding.shareButton.isVisible = true
        binding.likeButton.setImageResource(
            if (liked) R.drawable.ic_heart_selected else R.drawable.ic_heart_unselected
        )
    }

    fun setOnClickListener(listener: (Any) -> Unit) {
        binding.toolbarBackButton.setOnClickListener { listener(BackClickEvent) }
        binding.likeButton.setOnClickListener { listener(LikeClickEvent(!liked)) }
        binding.shareButton.setOnClickListener { listener(ShareClickEvent) }
    }
}
