/*
 * Draws one playlist row for a track: a short status label, the cover, the title and artist, and a
 * favourite toggle, followed by an inset divider. The PlaylistState sets the label text and colour
 * and whether the row is dimmed. The composable keeps no state. Liking is passed to the caller,
 * who must supply the new isLiked value for the button to change.
 */
package ui.channelplaylist

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.common.AppText
import app.ui.common.AsyncImageWithLoader
import app.ui.common.AutoSizeText
import app.ui.common.FavoriteButton
import app.ui.theme.AppTheme
import app.util.formatTimeOfDay
import be.joefm.app.R
import nl.teltetro.data.track.Track
import playback2.PlaylistState

@Composable
internal fun PlaylistTrack(
    track: Track,
    type: PlaylistState,
    color: Color,
    isLiked: Boolean,
    onTrackLike: (Track, Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the current track uses the accent colour. Past and upcoming tracks use the secondary
    // text colour.
    val typeColor = if (type.isCurrent()) color else AppTheme.colors.secondaryText
    // This is null when the track has no history info or no played-at time.
    val date = track.historyInfo?.playedAt?.formatTimeOfDay()
    // The upcoming label takes priority over any play time. A past track with no time gets an
    // empty label but still keeps its fixed-width slot.
    val showTypeTrackText =
        when {
            type.isUpcoming() -> stringResource(R.string.upcoming)
            date != null -> date
            else -> ""
        }
    // Upcoming rows are drawn at 30% opacity on the cover, title and artist. The label and
    // favourite button stay fully opaque.
    val typeAlpha = if (type.isUpcoming()) 0.3f else 1f
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .wrapContentHeight(),
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Spacer(modifier = Modifier.width(20.dp))
            // The fixed 44 dp width keeps the covers lined up from row to row, whatever the label
            // length.
            AutoSizeText(
                modifier =
                    Modifier
                        .width(44.dp)
                        .wrapContentHeight(),
                text = showTypeTrackText.uppercase(),
                style = AppTheme.typography.label,
                color = typeColor,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.width(12.dp))

            // The cover is cropped to a 48 dp square, clipped to the theme's cover shape, and then
            // dimmed for upcoming tracks.
            AsyncImageWithLoader(
                model = track.coverUrlSmall,
                contentDescription = null,
                placeholder = painterResource(R.drawable.avatar_studio_placeholder),
                contentScale = ContentScale.Crop,
                modifier =
                    Modifier
                        .size(48.dp)
                        .clip(AppTheme.shapes.cover)
                        .alpha(typeAlpha),
            )
            Spacer(modifier = Modifier.width(12.dp))

            // song info
            Column(
                modifier = Modifier.weight(1f),
            ) {
                // The weighted column fills the width left over after the fixed spacers, cover,
                // label and button. Long titles and artist names wrap within two lines each
                // instead of pushing the button out.
                AppText(
                    text = track.songTitle,
                    style = AppTheme.typography.trackTitle,
                    color = AppTheme.colors.primaryText,
                    maxLines = 2,
                    modifier =
                        Modifier
                            .alpha(typeAlpha),
                )
                AppText(
                    text = track.artistName,
                    style = AppTheme.typography.trackArtist,
                    color = AppTheme.colors.primaryText,
                    maxLines = 2,
                    modifier =
                        Modifier
                            .alpha(typeAlpha),
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // The callback receives the inverse of the current state. For example, an unliked
            // track calls onTrackLike(track, true).
            FavoriteButton(
                checked = isLiked,
                tint = color,
                size = 30.dp,
                onClick = { onTrackLike(track, !isLiked) },
            )
            Spacer(modifier = Modifier.width(20.dp))
        }
        Spacer(modifier = Modifier.height(16.dp))
        PlaylistTrackDivider()
    }
}

/**
 * The 20 dp side inset matches the outer spacers of the track row.
 */
@Composable
internal fun PlaylistTrackDivider() {
    Divider(
        modifier =
            Modifier
                .padding(horizontal = 20.dp),
        color = AppTheme.colors.divider,
    )
}
