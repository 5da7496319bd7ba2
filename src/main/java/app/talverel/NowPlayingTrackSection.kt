/*
 * Lays out the track now playing view: a full-width card filling the spare height of a column,
 * then the title and artist as single-line text rows. Unlike the on-demand layout, the card here
 * gets a real like state, a subtitle and the caller's onLikeClicked forwarded unchanged, and there
 * is no date row.
 */
package app.talverel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.common.AppText
import app.ui.theme.AppTheme

/**
 * Now playing section for track playback.
 *
 * @param title Track title.
 * @param artist Track artist.
 * @param album Title shown on the now playing card.
 */
@Composable
internal fun NowPlayingTrackSection(
    title: String,
    artist: String,
    album: String?,
    liked: Boolean,
    subtitle: String?,
    onLikeClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // album is passed as the card's coverUrl, and because liked is a non-null Boolean the card
        // always receives a definite like state rather than null.
        NowPlayingCard(
            coverUrl = album,
            isLiked = liked,
            subtitle = subtitle,
            onLikeClicked = onLikeClicked,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1F),
        )
        // A 19 dp gap separates the card from the text block, while the title and artist rows are
        // spaced 8 dp apart.
        Spacer(modifier = Modifier.height(19.dp))
        AppText(
            text = title,
            color = AppTheme.colors.primary,
            style = AppTheme.typography.h6,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
        Spacer(modifier = Modifier.height(8.dp))
        AppText(
            text = artist,
            color = AppTheme.colors.primary,
            style = AppTheme.typography.body2,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
}
