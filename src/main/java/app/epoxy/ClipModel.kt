/*
 * Renders one clip as an Epoxy list row: ClipHolder finds the row's views once, bind fills them
 * from clip and playbackState, and unbind removes the click listeners bind set. The duration text
 * and the play button icon both come from getCurrentState, so only the clip being played shows
 * remaining time and a pause or loader icon.
 */
package app.epoxy

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import be.joefm.app.R
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import app.extensions.formatListenTime
import app.extensions.formatRelativeDay
import kotlin.time.Duration.Companion.minutes
import nl.teltetro.data.listen.local.Clip
import nl.teltetro.ui.base.QPlayButton
import nl.teltetro.ui.player.player.NorneNorState
import data.AudioState

abstract class ClipModel : EpoxyModelWithHolder<ClipModel.ClipHolder>() {

    /**
     * Must be set before bind runs, since reading it unset throws.
     */
    @EpoxyAttribute
    lateinit var clip: Clip

    @EpoxyAttribute
    var playbackState: NorneNorState? = null

    /**
     * Each callback receives this model's clip, and the defaults do nothing.
     */
    @EpoxyAttribute var onPlayClick: (clip: Clip) -> Unit = {}
    @EpoxyAttribute var onInfoClick: (clip: Clip) -> Unit = {}

    override fun bind(holder: ClipHolder) {
        super.bind(holder)

        holder.dateView.apply {
            val context = context
            // The relative day label for the publish time is joined to the duration text with a
            // bullet separator.
            val dateStr = formatRelativeDay(clip.publishedAt.time, context)
            text = dateStr + " • " + getDurationText(context)
        }

        holder.titleView.text = clip.displayTitle

        holder.containerView.setOnClickListener { onInfoClick(clip) }
        holder.playButtonView.setOnClickListener { onPlayClick(clip) }

        holder.descriptionView.text = clip.description

        updatePlayButton(holder)
    }

    private fun getDurationText(context: Context): String {
        // While this clip plays, the remaining time is shown: minutesLeft 5 becomes 300000 ms
        // before formatting into the minutes-left string. Otherwise the clip's full duration is
        // shown.
        return if (getCurrentState() is AudioState.AudioStatePlaying) {
            val durationText = playbackState?.minutesLeft?.minutes?.inWholeMilliseconds?.let { formatListenTime(it, context) }
            context.getString(R.string.listen_time_minutes_left, durationText)
        } else {
            formatListenTime(clip.durationMillis, context)
        }
    }

    private fun getCurrentState(): AudioState {
        // playbackState is ignored unless its id matches this clip, and a matching state with no
        // audioState also counts as idle.
        return if (playbackState?.id == clip.id) playbackState?.audioState ?: AudioState.AudioStateIdle
        else AudioState.AudioStateIdle
    }

    override fun unbind(holder: ClipHolder) {
        super.unbind(holder)
        // Cleared so a recycled view no longer calls back with this model's clip.
        holder.containerView.setOnClickListener(null)
        holder.playButtonView.setOnClickListener(null)
    }

    private fun updatePlayButton(holder: ClipHolder) {
        // Buffering shows the loader, and idle or any other state shows the play icon.
        when (getCurrentState()) {
            is AudioState.AudioStatePlaying -> holder.playButtonView.showPauseIcon()
            is AudioState.AudioStateBuffering -> holder.playButtonView.showLoader()
            else -> holder.playButtonView.showPlayIcon()
        }
    }

    class ClipHolder : EpoxyHolder() {
        lateinit var containerView: ViewGroup
        lateinit var dateView: TextView
        lateinit var titleView: TextView
        lateinit var progressBar: ProgressBar
        lateinit var playButtonView: QPlayButton
        lateinit var descriptionView: TextView

        /**
         * Looks up each view once per holder so every bind can reuse them.
         */
        override fun bindView(itemView: View) {
            containerView = itemView.findViewById(R.id.container)
            dateView = itemView.findViewById(R.id.dateAndDuration)
            titleView = itemView.findViewById(R.id.title)
            progressBar = itemView.findViewById(R.id.progressBar)
            playButtonView = itemView.findViewById(R.id.playButton)
            descriptionView = itemView.findViewById(R.id.description)
        }
    }
}
