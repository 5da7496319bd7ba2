/*
 * Renders a swipeable pager of media selections and picks a view per item. Channel items show a
 * video section when video is playing and not casting, and a track section otherwise. On-demand
 * audio items show an on-demand section, and any other MediaSelection type produces no content
 * from this lambda. Like clicks are wrapped per channel so the caller receives the StatefulChannel
 * that was tapped.
 */
package app.talverel

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import app.extensions.formatDateLong
import app.media2.MediaSelection
import app.media2.StatefulChannel
import app.ui.common.MediaPager
import kotlinx.collections.immutable.ImmutableList

@Composable
fun TalveRelNowPlaying(
    mediaItems: ImmutableList<MediaSelection>,
    onMediaSelected: (MediaSelection) -> Unit,
    onLikeClicked: (StatefulChannel) -> Unit,
    onFullScreenClicked: () -> Unit,
    liveStreamVideoPlayer: Player,
    isLive: Boolean,
    modifier: Modifier = Modifier,
) {
    // Swiping is allowed only with more than one item, so a single-item list stays fixed.
    MediaPager(
        mediaItems = mediaItems,
        userScrollEnabled = mediaItems.size > 1,
        modifier = modifier,
        onMediaSelected = onMediaSelected,
        itemContent = {
            (it as? MediaSelection.Channel2)?.run {
                // This local shadows the receiver's isPlayingVideo, so casting always sends the
                // item to the track section.
                val isPlayingVideo = isPlayingVideo && !isCasting
                val nowPlayingTrack = statefulChannel.nowPlayingTrack
                val track = nowPlayingTrack.track

                if (isPlayingVideo) {
                    // showCover gets isCasting, which is false in this branch because the video
                    // branch requires not casting. The like wrapper is remembered with
                    // onLikeClicked and statefulChannel as keys, so a new lambda is made only when
                    // either changes.
                    NowPlayingVideoSection(
                        title = track.songTitle,
                        artist = track.artistName,
                        liveStreamVideoPlayer = liveStreamVideoPlayer,
                        coverUrl = track.coverUrlSmall,
                        isVideoHidden = isLive,
                        isLiked = nowPlayingTrack.isLiked,
                        showCover = isCasting,
                        onFullScreenClicked = onFullScreenClicked,
                        onLikeClicked = remember(onLikeClicked, statefulChannel) { { onLikeClicked(statefulChannel) } },
                        modifier = Modifier.padding(horizontal = 20.dp)
                    )
                } else {
                    // The small cover URL is passed as the album, and the track's edition label
                    // becomes the subtitle badge.
                    NowPlayingTrackSection(
                        title = track.songTitle,
                        artist = track.artistName,
                        album = track.coverUrlSmall,
                        liked = nowPlayingTrack.isLiked,
                        subtitle = track.editionLabel,
                        onLikeClicked = remember(onLikeClicked, statefulChannel) { { onLikeClicked(statefulChannel) } }
                    )
                }
            }

            (it as? MediaSelection.OnDemandAudio)?.run {
                // When publishedAt is null, orEmpty turns the missing date into an empty string
                // rather than null.
                NowPlayingOnDemandSection(
                    title = onDemandItem.title,
                    artist = onDemandItem.programName,
                    date = onDemandItem.publishedAt?.formatDateLong().orEmpty(),
                    cover = onDemandItem.imageUrl,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    )
}
