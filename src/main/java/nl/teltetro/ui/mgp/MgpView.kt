/*
 * Shows a two-song voting panel whose look follows the current MgpData. Assigning mgpData runs
 * refreshState, which sets section visibility and status text, then pushes songs and vote results
 * into the two song views, binds the message texts and loads the header image. A tap on a song or
 * the listen button is passed to onClickListener as a PlayerBase event, and a tapped song is also
 * logged as an analytics vote. The layout attribute read once in init picks timeline or player
 * sizing, and that mode also decides whether header, divider and finished content may show.
 */
package nl.teltetro.ui.mgp

import android.content.ComponentCallbacks
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.view.isVisible
import analytics.AnalyticsContentObject
import analytics.AnalyticsTracker
import analytics.ContentType
import be.joefm.app.R
import coil.ImageLoader
import coil.request.ImageRequest
import com.google.android.material.imageview.ShapeableImageView
import app.ui.binding.MgpViewBinding
import app.extensions.layoutInflater
import app.extensions.setDrawableSize
import app.extensions.tintCompoundDrawables
import mgp.LayoutMode
import mgp.MgpActionVote
import mgp.PlayerBase
import mgp.VoteClickEvent
import mgp.VoteResult
import app.mgp.MgpData
import app.mgp.MgpState
import nl.teltetro.data.mgp.Messages
import org.koin.android.ext.android.get
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import be.joefm.app.R.styleable as VideoPlayerStyleables

class MgpView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Receives a VoteClickEvent carrying the tapped song id, or an MgpActionVote carrying the
     * station id from the listen button.
     */
    var onClickListener: (PlayerBase) -> Unit = {}

    private val analyticsTracker: AnalyticsTracker by inject()

    /**
     * The initializer writes the backing field without running the setter, so no refresh happens
     * before binding exists; every later assignment redraws the whole view.
     */
    var mgpData: MgpData =
        MgpData(mgpId = 0, viewState = MgpState.HIDDEN, stationId = "joe_fm")
        set(value) {
            field = value
            refreshState()
        }

    /**
     * Set only in init from the layout attribute; null when the attribute is missing or matches no
     * mode, which hides header, divider and finished content in every state.
     */
    private var layoutMode: LayoutMode? = null

    private val binding: MgpViewBinding =
        MgpViewBinding.inflate(layoutInflater(), this)

    init {
        orientation = VERTICAL
        // Marks the result on both song views right away without changing mgpData, so the next
        // mgpData assignment overwrites these marks through updateSongs.
        binding.firstSongView.onClickListener = { songId ->
            onClickListener.invoke(VoteClickEvent(songId))
            binding.firstSongView.viewState = VoteResult.VOTED_FOR
            binding.secondSongView.viewState = VoteResult.VOTED_AGAINST
            trackVote(binding.firstSongView.song?.title)
        }
        binding.secondSongView.onClickListener = { songId ->
            onClickListener.invoke(VoteClickEvent(songId))
            binding.firstSongView.viewState = VoteResult.VOTED_AGAINST
            binding.secondSongView.viewState = VoteResult.VOTED_FOR
            trackVote(binding.secondSongView.song?.title)
        }
        // Runs while layoutMode is still null, but the default data is HIDDEN, so every section is
        // simply hidden.
        refreshState()

        context.theme.obtainStyledAttributes(
            attrs, VideoPlayerStyleables.MgpView, defStyleAttr, 0
        ).apply {
            // Index 0 is the first attribute of the MgpView styleable, and its integer is matched
            // against enum ordinals, so the attribute values must follow LayoutMode's declaration
            // order; -1 means the attribute was not set.
            when (getInt(0, -1)) {
                LayoutMode.TIMELINE.ordinal -> {
                    layoutMode = LayoutMode.TIMELINE
                    applyTimelineLayout()
                }

                LayoutMode.PLAYER.ordinal -> {
                    layoutMode = LayoutMode.PLAYER
                    applyPlayerLayout()
                }

                else -> layoutMode = null
            }
        }.recycle()
    }

    /**
     * Takes the first two tracks; with fewer tracks the missing slot gets a null song. States
     * other than the three voting states leave both view states unchanged.
     */
    fun updateSongs() {
        val firstSong = mgpData.tracks.getOrNull(0)
        val secondSong = mgpData.tracks.getOrNull(1)
        binding.firstSongView.song = firstSong
        binding.secondSongView.song = secondSong

        when (mgpData.viewState) {
            MgpState.VOTING -> {
                binding.firstSongView.viewState = VoteResult.NORMAL
                binding.secondSongView.viewState = VoteResult.NORMAL
            }

            MgpState.VOTED -> {
                // Compares song ids with userVote by equality; a missing song has a null id, so it
                // is marked VOTED_FOR only when userVote is also null.
                binding.firstSongView.viewState = when (firstSong?.id) {
                        mgpData.userVote -> VoteResult.VOTED_FOR
                        else -> VoteResult.VOTED_AGAINST
                    }
                binding.secondSongView.viewState = when (secondSong?.id) {
                        mgpData.userVote -> VoteResult.VOTED_FOR
                        else -> VoteResult.VOTED_AGAINST
                    }
            }

            MgpState.VOTING_ROUND_ENDED -> {
                // Compares whole track objects with winner using equals rather than ids.
                binding.firstSongView.viewState = when (firstSong) {
                        mgpData.winner -> VoteResult.WON
                        else -> VoteResult.LOST
                    }
                binding.secondSongView.viewState = when (secondSong) {
                        mgpData.winner -> VoteResult.WON
                        else -> VoteResult.LOST
                    }
            }

            else -> Unit
        }
    }

    /**
     * Gives an empty string for HIDDEN, FINISHED and any other state.
     */
    private fun statusTextFor(viewState: MgpState): String {
        return when (viewState) {
            MgpState.VOTING -> this.resources.getString(R.string.mgp_vote_for_next_song)
            MgpState.VOTED -> this.resources.getString(R.string.mgp_thanks_for_voting)
            MgpState.VOTING_ROUND_ENDED -> this.resources.getString(R.string.mgp_the_next_song_is)
            else -> ""
        }
    }

    /**
     * Reads the status text for the state at tap time, normally VOTING because the click handlers
     * do not change mgpData, and uses it as both item name and poll title.
     */
    private fun trackVote(songName: String?) {
        val analyticsObject = AnalyticsContentObject(
            itemId = mgpData.mgpId.toInt(),
            itemName = statusTextFor(mgpData.viewState),
            contentType = ContentType.CONTEST,
            pollTitle = statusTextFor(mgpData.viewState),
            pollOption = songName
        )
        analyticsTracker.logEvent(
            "poll_vote", analyticsObject.toBundle()
        )
    }

    /**
     * HIDDEN hides every section, FINISHED shows only the finished content, and the three voting
     * states show the running container; header, divider and finished content appear only in
     * TIMELINE mode. Messages and the header image are bound in every state, including HIDDEN.
     */
    fun refreshState() {
        with(binding) {
            val divider = bottomDivider
            val header = headerImage
            val content = finishedContainer
            val voteView = runningContainer

            when (mgpData.viewState) {
                MgpState.HIDDEN -> {
                    header.isVisible = false
                    voteView.isVisible = false
                    content.isVisible = false
                    divider.isVisible = false
                }

                MgpState.FINISHED -> {
                    divider.isVisible = layoutMode == LayoutMode.TIMELINE
                    header.isVisible = layoutMode == LayoutMode.TIMELINE
                    content.isVisible = layoutMode == LayoutMode.TIMELINE
                    voteView.isVisible = false
                }

                MgpState.VOTING, MgpState.VOTED, MgpState.VOTING_ROUND_ENDED -> {
                    divider.isVisible = layoutMode == LayoutMode.TIMELINE
                    header.isVisible = layoutMode == LayoutMode.TIMELINE
                    voteView.isVisible = true
                    content.isVisible = false
                    runningTitleText.text = statusTextFor(mgpData.viewState)
                    // Needed for the status text and song marks to follow the new state; skipped
                    // for HIDDEN and FINISHED, so the song views keep their last values there.
                    updateSongs()
                }

                else -> Unit
            }

            bindMessages(
                mgpData.stationId,
                mgpData.messages,
                buttonColor = mgpData.buttonColor
            )

            loadHeaderImage()
        }
    }

    /**
     * Takes the ImageLoader from the context's Koin scope if the context is a ComponentCallbacks,
     * else from the global Koin container.
     */
    private fun loadHeaderImage() {
        val url = mgpData.images?.headerUrl
        val imageView = binding.headerImage
        val context = imageView.context

        // Koin throws IllegalStateException when it has not been started; use a standalone loader then.
        val imageLoader = try {
            (context as? ComponentCallbacks)?.get<ImageLoader>()
                ?: GlobalContext.get().get<ImageLoader>()
        } catch (e: IllegalStateException) {
            ImageLoader.Builder(context).build()
        }

        val request = ImageRequest.Builder(context)
            .data(url)
            .target(imageView)
            .apply {
                // Placeholder and error use the same drawable, so a null or failing url shows the
                // same image as a load still in progress.
                placeholder(R.drawable.generic_placeholder)
                error(R.drawable.generic_placeholder)
                // Hardware bitmaps are turned off only when the target is a ShapeableImageView.
                allowHardware(imageView !is ShapeableImageView)
            }
            .build()

        imageLoader.enqueue(request)
    }

    /**
     * Public and called on every refresh, so each call replaces the texts and the button's click
     * listener. Null messages clear the three texts, because TextView shows null as empty.
     */
    fun bindMessages(
        stationId: String,
        messages: Messages?,
        buttonColor: Int?
    ) {
        with(binding) {
            finishedDescriptionText.text = messages?.mgpFinished
            finishedTitleText.text = messages?.teaser

            listenButton.text = messages?.button
            listenButton.setDrawableSize(R.dimen.icon_size_xlarge)
            listenButton.tintCompoundDrawables(R.color.qWhite)
            listenButton.setOnClickListener {
                onClickListener.invoke(MgpActionVote(stationId))
            }

            // With no buttonColor the background's existing filter is left as it is. SRC_IN keeps
            // the background's shape and alpha and replaces its colour, for example an opaque
            // rounded button becomes a solid rounded button in that colour.
            buttonColor?.let {
                val drawable = listenButton.background
                drawable.colorFilter =
                    PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * The casts expect the song views to have margin layout params and throw otherwise. The top
     * margin goes on the first song and the matching bottom margin on the second, so together they
     * frame the pair.
     */
    private fun applyPlayerLayout() {
        (binding.firstSongView.layoutParams as MarginLayoutParams).apply {
            setMargins(
                resources.getDimensionPixelSize(R.dimen.spacing_default),
                resources.getDimensionPixelSize(R.dimen.player_mgp_top_spacing),
                resources.getDimensionPixelSize(R.dimen.spacing_default),
                0
            )
            binding.firstSongView.setCoverSize(R.dimen.player_mgp_song_cover_size)
        }
        binding.betweenSongsView.apply {
            layoutParams.height =
                resources.getDimensionPixelSize(R.dimen.player_mgp_songs_spacing)
        }
        (binding.secondSongView.layoutParams as MarginLayoutParams).apply {
            setMargins(
                resources.getDimensionPixelSize(R.dimen.spacing_default),
                0,
                resources.getDimensionPixelSize(R.dimen.spacing_default),
                resources.getDimensionPixelSize(R.dimen.player_mgp_top_spacing)
            )
            binding.secondSongView.setCoverSize(R.dimen.player_mgp_song_cover_size)
        }
        binding.runningTitleText.apply {
            // getDimension returns pixels, and dividing by density turns them into a dp number
            // that is then set as sp; for example 48 px at density 3 gives 16 sp, which is 48 px
            // again at font scale 1 and grows with the user's font scale.
            setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                resources.getDimension(R.dimen.player_mgp_title_textsize) / resources.displayMetrics.density
            )
            gravity = Gravity.CENTER
        }
    }

    /**
     * Same steps as applyPlayerLayout with timeline dimensions, so the two methods must change
     * together; only one of them runs, once, from init.
     */
    private fun applyTimelineLayout() {
        (binding.firstSongView.layoutParams as MarginLayoutParams).apply {
            setMargins(
                resources.getDimensionPixelSize(R.dimen.timeline_default_spacing),
                resources.getDimensionPixelSize(R.dimen.timeline_xsmall_spacing),
                resources.getDimensionPixelSize(R.dimen.timeline_default_spacing),
                0
            )
            binding.firstSongView.setCoverSize(R.dimen.timeline_mgp_song_cover_size)
        }
        binding.betweenSongsView.apply {
            layoutParams.height =
                resources.getDimensionPixelSize(R.dimen.timeline_default_spacing)
        }
        (binding.secondSongView.layoutParams as MarginLayoutParams).apply {
            setMargins(
                resources.getDimensionPixelSize(R.dimen.timeline_default_spacing),
                0,
                resources.getDimensionPixelSize(R.dimen.timeline_default_spacing),
                resources.getDimensionPixelSize(R.dimen.timeline_small_bottom_spacing)
            )
            binding.secondSongView.setCoverSize(R.dimen.timeline_mgp_song_cover_size)
        }
        binding.runningTitleText.apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                resources.getDimension(R.dimen.timeline_mgp_title_textsize) / resources.displayMetrics.density
            )
            // Left-aligned here, while the player layout centres the title.
            gravity = Gravity.LEFT
        }
    }
}
