/*
 * Turns the app's channels and on-demand clips into media3 MediaItem objects for a media session
 * library. search, getChildren, getItems and resolveClip each take one snapshot of the channel
 * list by reading the first value of observeChannels(). resolveClip turns an id into a
 * MediaSelection, and toStatefulMediaItem turns that selection into a playable item with a stream
 * URI from one of the URL builders. resolveResumption maps stored ids back to items through
 * getItems.
 */
package app.player

import androidx.core.net.toUri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import androidx.media3.session.MediaSession
import app.telrafen.AudioClipRepository
import app.channels.ChannelDataSource
import app.media2.MediaSelection
import app.ondemand.OnDemandRepository
import app.ondemand.toOnDemandItemFromClip
import kotlinx.coroutines.flow.first
import media.resumption.MediaLibrary
import nl.teltetro.data.channel.Channel
import playback.state.MediaToResume
import reactive.bridge.asFlow

/**
 * playerManager is read through Lazy.value only inside resolveClip, to compare an id with the
 * selection that is currently playing.
 */
class MediaDataSourceImpl(
    val channelsHelper: ChannelDataSource,
    val audioClipRepository: AudioClipRepository,
    val onDemandRepository: OnDemandRepository,
    val audioStreamUrlBuilder: AudioStreamUrlBuilder,
    val onDemandAudioStreamUrlBuilder: UtmAudioStreamUrlBuilder,
    val playerManager: Lazy<PlayerManager>,
) : MediaLibrary, ClipResolver {
    companion object

    /**
     * This is a browsable root that cannot be played, and getRootItem hands back this same
     * instance on every call.
     */
    private val defaultMediaItem = MediaItem.Builder()
        .setMediaId("teltetro_id")
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setIsBrowsable(true)
                .setIsPlayable(false)
                .build(),
        )
        .build()

    /**
     * Returns null only when the channel list is empty. Otherwise it returns the matched channel,
     * or the first channel when nothing matches.
     */
    override suspend fun search(query: String): MediaItem? {
        val channels = channelsHelper.observeChannels().asFlow().first() ?: emptyList()
        val channel =
            channels?.find {
                // Only words longer than three characters are compared, and each is compared with
                // the whole channel name. For "play Radio 538", only "play" and "Radio" are
                // checked, so only a channel named exactly one of those words (ignoring case)
                // matches.
                query.split(' ').filter { it.length > 3 }.any { query ->
                    it.channel.channelName.equals(query, ignoreCase = true)
                }
            }
                ?: channels.firstOrNull() ?: return null
        return MediaSelection.Channel2(
            statefulChannel = channel,
        ).toStatefulMediaItem()
    }

    /**
     * For example, with ids [a, b, c], currentItemIndex 1 and currentItemId "b", playback resumes
     * at index 1 at positionMs, but only if getItems returns "b" at index 1. Otherwise it starts
     * at index 0 and position 0.
     */
    override suspend fun resolveResumption(mediaToResume: MediaToResume): MediaSession.MediaItemsWithStartPosition {
        val mediaItems = if (mediaToResume.mediaIds.isNotEmpty()) getItems(mediaToResume.mediaIds) else emptyList()

        val initialItemIndex =
            mediaItems.getOrNull(mediaToResume.currentItemIndex)?.mediaId == mediaToResume.currentItemId

        val startIndex = if (initialItemIndex) mediaToResume.currentItemIndex else (0)
        val startPositionMs = if (initialItemIndex) mediaToResume.positionMs else 0
        return MediaSession.MediaItemsWithStartPosition(
            mediaItems,
            startIndex,
            startPositionMs,
        )
    }

    /**
     * The root returned here is the shared defaultMediaItem instance.
     */
    override fun getRootItem(): MediaItem = defaultMediaItem

    override suspend fun getChildren(
        parentId: String,
        page: Int,
        pageSize: Int,
    ): List<MediaItem> {
        // parentId, page and pageSize are not used, so every call returns all channels as browse
        // items.
        val channels = channelsHelper.observeChannels().asFlow().first() ?: emptyList()
        return channels.map { it.channel.toMediaItem() }
    }

    override suspend fun getItem(id: String): MediaItem? = resolveClip(id)?.let {
        it.toStatefulMediaItem()
    }

    /**
     * A single id goes through resolveClip and may resolve to any kind of selection. Two or more
     * ids are matched only against channel names, so on-demand ids drop out and the result follows
     * the channel list's order, not the order of ids.
     */
    override suspend fun getItems(ids: List<String>) = if (ids.size == 1) listOfNotNull(getItem(ids.first())) else channelsHelper.observeChannels().asFlow().first()
        ?.filter { channel -> ids.contains(channel.channelName) }
        ?.map {
            MediaSelection.Channel2(statefulChannel = it).toStatefulMediaItem().let { item ->
                // A channel selection always yields a media item.
                item!!
            }
        }
        ?: emptyList()

    /**
     * The lookup order is the current clip, then the on-demand repository, then a channel whose
     * name equals the id, then an audio clip when the id parses as an Int. The first hit wins.
     */
    override suspend fun resolveClip(id: String): MediaSelection? {
        val currentClip = playerManager.value.currentClipFlow.value
        // When the id names the selection already playing, that live selection is returned instead
        // of a freshly built one.
        if (currentClip != MediaSelection.NoMedia && currentClip?.name == id) return playerManager.value.currentClipFlow.value

        return onDemandRepository.getOnDemandItem(id)?.let {
            MediaSelection.OnDemandAudio(onDemandItem = it)
        } ?: channelsHelper.observeChannels().asFlow().first()
            ?.find { it.channelName == id }?.let { MediaSelection.Channel2(statefulChannel = it) }
            ?: id.toIntOrNull()?.let { audioClipRepository.getAudioClip(it).getOrNull()?.let { MediaSelection.OnDemandAudio(onDemandItem = it.toOnDemandItemFromClip()) } }
    }

    /**
     * Builds the plain item for browsing, whose media id is the channel's id and whose URI is
     * always the audio stream.
     */
    private suspend fun Channel.toMediaItem(): MediaItem {
        val audioStreamUrl = audioStreamUrlBuilder.buildUrl(audioUrl)
        val spearheadUrl = style.squareLogo

        val mediaMetadata =
            MediaMetadata.Builder()
                .setTitle(channelName)
                .setArtworkUri(spearheadUrl?.toUri())
                .setIsBrowsable(false)
                .setIsPlayable(true)
                .setMediaType(MediaMetadata.MEDIA_TYPE_RADIO_STATION)
                .build()

        return MediaItem.Builder()
            .setMediaId(id)
            .setMimeType(MimeTypes.AUDIO_MPEG)
            .setMediaMetadata(mediaMetadata)
            .setUri(audioStreamUrl)
            .build()
    }

    private suspend fun MediaSelection.toStatefulMediaItem(): MediaItem? {
        // The MIME type is chosen once from isPlayingChannelVideo and is used by both the channel
        // and the on-demand branches.
        val mimeType = if (isPlayingChannelVideo) MimeTypes.VIDEO_UNKNOWN else MimeTypes.AUDIO_MPEG

        return when (this) {
            is MediaSelection.Channel2 -> {
                // In video mode the URI comes from videoUrl and is null when the channel has none;
                // otherwise the audio URL goes through audioStreamUrlBuilder.
                val uri = if (isPlayingVideo) statefulChannel.channel.videoUrl
                    ?.toUri() else audioStreamUrlBuilder.buildUrl(statefulChannel.channel.audioUrl)
                val mediaMetadata =
                    MediaMetadata.Builder()
                        .setAlbumArtist(statefulChannel.channel.channelName)
                        .setAlbumTitle(statefulChannel.nowPlayingTrack.description)
                        .setTitle(statefulChannel.nowPlayingTitle)
                        .setArtworkUri(statefulChannel.artworkUri)
                        .setIsBrowsable(false)
                        .setIsPlayable(true)
                        .setMediaType(MediaMetadata.MEDIA_TYPE_RADIO_STATION)
                        .build()

                MediaItem.Builder()
                    .setMediaId(name)
                    .setMimeType(mimeType)
                    .setMediaMetadata(mediaMetadata)
                    .setUri(uri)
                    .build()
            }

            is MediaSelection.OnDemandAudio -> {
                // On-demand items use the separate onDemandAudioStreamUrlBuilder rather than the
                // channel URL builder.
                val uri = onDemandAudioStreamUrlBuilder.buildUrl(this.onDemandItem.audioUrl)
                val mediaMetadata =
                    MediaMetadata.Builder()
                        .setTitle(this.onDemandItem.description)
                        .setAlbumTitle(this.onDemandItem.title)
                        .setArtworkUri(this.onDemandItem.imageUrl.toUri())
                        .setIsBrowsable(false)
                        .setIsPlayable(true)
                        .setMediaType(MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE)
                        .build()

                MediaItem.Builder()
                    .setMediaId(name)
                    .setMimeType(mimeType)
                    .setMediaMetadata(mediaMetadata)
                    .setUri(uri)
                    .build()
            }

            // NoMedia is the only case that yields null, and getItem passes that null on to its
            // caller.
            MediaSelection.NoMedia -> null
        }
    }
}
