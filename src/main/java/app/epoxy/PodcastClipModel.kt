package app.epoxy

import android.view.ViewParent
import be.joefm.app.R
import java.util.Objects
import nl.teltetro.data.listen.local.Clip
import nl.teltetro.ui.player.player.NorneNorState

/**
 * The concrete [ClipModel] that Epoxy's processor would generate: the layout, the holder, setters
 * for the attributes, and equality over them so a changed clip or playback state is re-bound.
 */
class PodcastClipModel : ClipModel() {
    fun key(key: CharSequence) = apply { id(key) }
    fun item(item: Clip) = apply { clip = item }
    fun clickListener(listener: (Clip) -> Unit) = apply { onInfoClick = listener }
    fun playClickListener(listener: (Clip) -> Unit) = apply { onPlayClick = listener }
    fun playbackState(state: NorneNorState?) = apply { playbackState = state }

    override fun getDefaultLayout() = R.layout.item_podcast_clip

    override fun createNewHolder(parent: ViewParent) = ClipHolder()

    override fun equals(other: Any?) =
        other is PodcastClipModel && super.equals(other) && clip == other.clip && playbackState == other.playbackState

    override fun hashCode() = Objects.hash(super.hashCode(), clip, playbackState)
}
