/*
 * Checks the play mode and background video that TalveRelUiState derives from a single selected
 * item, or from none. channel builds a selected live channel with the given video and background
 * URLs, using its id as its name too. state wraps the item in a persistent list and sets
 * "fallback.mp4" as the default background video. The cases cover a channel with video while
 * casting, an audio-only channel, an on-demand episode and no item.
 */
package nl.teltetro.ui2.talverel

import app.media2.MediaSelection
import app.media2.StatefulChannel
import app.ondemand.OnDemandItem
import kotlinx.collections.immutable.persistentListOf
import nl.teltetro.data.channel.Channel
import nl.teltetro.data.channel.ChannelStyle
import org.junit.Assert.assertEquals
import org.junit.Test
import talverel.options.PlaybackMode
import talverel.options.PlaybackOption

/** What the maxi player offers for the selected item: its options and its background video. */
class TalveRelUiStateTest {

    private fun channel(id: String, videoUrl: String?, background: String?) = MediaSelection.Channel2(
        isSelected = true,
        statefulChannel = StatefulChannel(Channel(id, id, ChannelStyle(null, null, null, null, null, null, 0, 0, 0), "https://audio/$id", videoUrl, background)),
    )

    /**
     * A null item gives an empty list, which the last assertion expects to read as
     * PlaybackMode.Unknown.
     */
    private fun state(item: MediaSelection?, casting: Boolean = false) =
        TalveRelUiState(listOfNotNull(item).let { persistentListOf(*it.toTypedArray()) }, defaultBackgroundVideoUrl = "fallback.mp4", isCasting = casting)

    @Test
    fun theSelectedItemDecidesTheOptionsAndTheVideo() {
        val withVideo = state(channel("joe", "https://video/joe", "https://bg/joe.mp4"), casting = true)
        assertEquals(PlaybackMode.ChannelWithVideo(false, setOf(PlaybackOption.WatchLive)), withVideo.playbackMode)
        // The options come in a fixed order: watch live, then cast, then playlist.
        assertEquals(listOf(PlaybackOption.WatchLive, PlaybackOption.Cast, PlaybackOption.Playlist), withVideo.playbackMode.getOptions())
        // A channel's own background URL wins over the fallback.
        assertEquals("https://bg/joe.mp4", withVideo.backgroundVideoUrl)

        // An empty video URL counts as none, and a channel without a background takes the fallback.
        val audioOnly = state(channel("joe80s", "", null))
        assertEquals(PlaybackMode.Channel, audioOnly.playbackMode)
        assertEquals("fallback.mp4", audioOnly.backgroundVideoUrl)

        // An on-demand episode gives PlaybackMode.OnDemand, whatever its fields hold.
        val episode = MediaSelection.OnDemandAudio(isSelected = true, onDemandItem = OnDemandItem("ep", "u", "", 1, "", "ep", "show", null, 0))
        assertEquals(PlaybackMode.OnDemand, state(episode).playbackMode)
        assertEquals(PlaybackMode.Unknown, state(null).playbackMode)
    }
}
