/*
 * Lays out an on-demand now playing view as a vertical column: a full-width card that takes all
 * leftover height, then the title, artist and date as single-line, start-aligned text rows. The
 * card receives the cover value as its cover URL, with no subtitle, a null like state and a like
 * handler that does nothing, so this layout adds no interaction of its own.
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
 * Now playing section for on-demand playback.
 *
 * @param title Song title.
 * @param artist Song artist.
 * @param date Date text shown below the artist.
 * @param cover Title shown on the now playing card.
 */
@Composable
internal fun NowPlayingOnDemandSection(
    title: String,
    artist: String,
    date: String,
    cover: String?,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1F) is set only on the card, so the card absorbs whatever height the three text
        // rows and their spacers leave, and the texts keep their natural size below it.
        NowPlayingCard(
            coverUrl = cover,
            subtitle = null,
            isLiked = null,
            onLikeClicked = {},
            modifier = Modifier
                .fillMaxWidth()
                .weight(1F),
        )
        Spacer(modifier = Modifier.height(19.dp))
        // Each text row is clipped to one line with an ellipsis and inset 16 dp on both sides,
        // unlike the card, which spans the full width.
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
        Spacer(modifier = Modifier.height(8.dp))
        AppText(
            text = date,
            color = AppTheme.colors.primary,
            style = AppTheme.typography.caption,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
}
