/*
 * A ConstraintLayout that shows one song's cover, artist, title and score bar with a vote button,
 * and shows or hides parts of that card according to a VoteResult. Setting either song or
 * viewState redraws the whole card through refresh, so the two can be set in any order, and each
 * set also reloads the cover. Taps on the vote button go to onClickListener with the current
 * song's id, and are dropped while song is null.
 */
package nl.teltetro.ui.mgp

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import be.joefm.app.R
import coil.transform.RoundedCornersTransformation
import app.ui.binding.SongViewBinding
import app.extensions.layoutInflater
import coil.load
import mgp.VoteResult
import nl.teltetro.data.mgp.Song

class MgpSongView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    private val coverCornerRadius: Float by lazy { resources.getDimension(R.dimen.default_corner_radius) }

    /**
     * Passing this as the parent attaches the inflated views directly to this layout.
     */
    private val binding: SongViewBinding = SongViewBinding.inflate(layoutInflater(), this)

    var song: Song? = null
        set(value) {
            field = value
            refresh()
        }

    var onClickListener: ((songId: Long) -> Unit)? = null

    var viewState: VoteResult = VoteResult.NORMAL
        set(value) {
            field = value
            refresh()
        }

    init {
        // Loaded once at construction, from a system property when it is set and otherwise from
        // the built-in default; refresh only toggles its visibility.
        binding.wonImage.load(System.getProperty("radio.emoji.url", "https://emojipedia-us.s3.dualstack.us-west-1.amazonaws.com/thumbs/240/apple/129/party-popper_1f389.png"))

        binding.voteButton.setOnClickListener(::onSongClick)
    }

    private fun onSongClick(view: View) {
        val song = song ?: return
        onClickListener?.invoke(song.id)
    }

    fun refresh() {
        // isActivated is written only in the two states where the button is visible: VOTED_FOR
        // sets it to true and NORMAL sets it to false.
        when (viewState) {
            VoteResult.LOST -> {
                binding.lostOverlay.visibility = View.VISIBLE
                binding.voteButton.visibility = View.INVISIBLE
                binding.wonImage.visibility = View.GONE
            }
            VoteResult.WON -> {
                binding.lostOverlay.visibility = View.GONE
                binding.voteButton.visibility = View.INVISIBLE
                binding.wonImage.visibility = View.VISIBLE
            }
            VoteResult.VOTED_FOR -> {
                binding.lostOverlay.visibility = View.GONE
                binding.voteButton.visibility = View.VISIBLE
                binding.voteButton.isActivated = true
                binding.wonImage.visibility = View.GONE
            }
            VoteResult.VOTED_AGAINST -> {
                binding.lostOverlay.visibility = View.GONE
                binding.voteButton.visibility = View.INVISIBLE
                binding.wonImage.visibility = View.GONE
            }
            VoteResult.NORMAL -> {
                binding.lostOverlay.visibility = View.GONE
                binding.voteButton.visibility = View.VISIBLE
                binding.voteButton.isActivated = false
                binding.wonImage.visibility = View.GONE
            }
        }

        // The placeholder is shown while loading and again if the load fails.
        binding.coverImage.load(song?.imageUrl) {
            placeholder(R.drawable.generic_placeholder)
            error(R.drawable.generic_placeholder)
            transformations(RoundedCornersTransformation(coverCornerRadius))
        }

        binding.artistLabel.text = song?.artist
        binding.songTitleLabel.text = song?.title
        // A null song or null score gives 0, which empties the bar.
        binding.voteProgressBar.progress = song?.intScore ?: 0
    }

    /**
     * size is a dimension resource id, not pixels, and applying it to both sides keeps the cover
     * square.
     */
    fun setCoverSize(size: Int) {
        binding.coverImage.layoutParams.height = resources.getDimensionPixelSize(size)
        binding.coverImage.layoutParams.width = resources.getDimensionPixelSize(size)
    }
}
