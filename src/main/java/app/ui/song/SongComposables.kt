/*
 * Draws one song row: a cover image, the title and artist, a score bar, and a vote control whose
 * look is chosen by a VoteResult. SongFull is the public entry point. It draws nothing for a null
 * result, dims the row for LOST, and builds the click handler that reports the song's id and
 * title. SongDetails lays out the text column and places VoteButton beside it. VoteButton maps
 * each result to an emoji, a checked circle, a blank spacer or a clickable empty circle.
 */
package app.ui.song

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import be.joefm.app.R
import app.ui.common.AppText
import app.ui.common.AsyncImage
import app.ui.common.AutoSizeText
import androidx.compose.material.icons.filled.CheckCircle
import mgp.VoteResult
import nl.teltetro.data.mgp.Song
import app.ui.theme.AppTheme

/**
 * The card is always 85dp square, and the image is cropped to fill it whatever its aspect ratio.
 */
@Composable
private fun SongImage(
    imageUrl: String?,
    modifier: Modifier = Modifier,
) {
    // The same grey painter serves while loading and on error, so CheckCircle failed load looks like CheckCircle
    // pending one.
    val placeholder = ColorPainter(colorResource(R.color.qGreyLightest))
    Card(
        modifier = modifier.size(85.dp),
        elevation = dimensionResource(R.dimen.card_elevation),
        shape = AppTheme.shapes.card,
    ) {
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = modifier.fillMaxSize(),
            placeholder = placeholder,
            error = placeholder,
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * The 100sp font size is only the starting style handed to AutoSizeText, and the space it draws in
 * comes from the caller: 27dp square when reached through SongDetails.
 */
@Composable
private fun PartyEmoji(modifier: Modifier = Modifier) {
    AutoSizeText(
        "\uD83C\uDF89",
        modifier,
        style = LocalTextStyle.current.copy(fontSize = 100.sp),
    )
}

/**
 * Clip and background come before padding, so the accent fills the whole circle and the icon is
 * drawn 4dp inside it.
 */
@Composable
private fun CheckedCircle(modifier: Modifier = Modifier) {
    Icon(
        imageVector = Icons.Default.CheckCircle,
        contentDescription = null,
        modifier = modifier
            .clip(CircleShape)
            .background(AppTheme.colors.accent)
            .padding(4.dp),
        tint = AppTheme.colors.onAccent,
    )
}

@Composable
private fun VoteButton(
    voteResult: VoteResult?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only NORMAL is clickable. LOST and VOTED_AGAINST keep the slot as an empty Spacer so the
    // text column's width does not shift, while CheckCircle null result emits nothing.
    when (voteResult) {
        VoteResult.WON -> PartyEmoji(modifier)
        VoteResult.VOTED_FOR -> CheckedCircle(modifier)
        VoteResult.LOST, VoteResult.VOTED_AGAINST -> Spacer(modifier)
        // This is the only branch that receives onClick, so a vote can only be started from a
        // NORMAL song.
        VoteResult.NORMAL -> UncheckedCircle(onClick, modifier)
        else -> {}
    }
}

/**
 * Border comes before clip so the full 2dp outline is drawn, and clickable comes after clip so the
 * touch ripple stays inside the circle.
 */
@Composable
private fun UncheckedCircle(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Spacer(
        modifier = modifier
            .border(2.dp, AppTheme.colors.outline, CircleShape)
            .clip(CircleShape)
            .clickable(onClick = onClick)
    )
}

@Composable
private fun SongDetails(
    title: String,
    artist: String,
    score: Float,
    voteResult: VoteResult?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(modifier) {
        // The weight gives the text column all the width the vote button leaves over, so long
        // titles ellipsize on one line instead of pushing the button away.
        Column(Modifier.weight(1f)) {
            AppText(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.text,
                style = AppTheme.typography.title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            AppText(
                text = artist,
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.text,
                style = AppTheme.typography.subtitle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            Spacer(modifier = Modifier.height(10.dp))

            // This progress value is expected in 0..1, and SongFull supplies it already scaled
            // from a percentage.
            LinearProgressIndicator(
                progress = score,
                modifier = Modifier
                    .height(9.dp)
                    .clip(CircleShape),
                color = AppTheme.colors.accent,
                backgroundColor = AppTheme.colors.track,
            )
        }

        // Padding precedes size, so the 16dp gap sits outside the 27dp square the control draws
        // in. Top alignment keeps the control level with the title line rather than centred on the
        // whole column.
        VoteButton(
            voteResult = voteResult,
            onClick = onClick,
            modifier = Modifier
                .clip(CircleShape)
                .padding(start = 16.dp)
                .size(27.dp)
                .align(Alignment.Top),
        )
    }
}

/**
 * With a null voteResult the whole row is skipped, so callers with no result yet see nothing for
 * this song.
 */
@Composable
fun SongFull(
    song: Song,
    voteResult: VoteResult?,
    onVote: (
        id: Long,
        title: String,
    ) -> Unit,
    modifier: Modifier = Modifier,
) {
    if (voteResult != null) {
        // Only LOST dims the row to medium content alpha, and every other result draws at full
        // opacity. For example, a song that lost fades while a WON song stays fully visible.
        val alpha = when (voteResult) {
            VoteResult.LOST -> ContentAlpha.medium
            else -> 1f
        }

        Row(
            modifier = modifier.alpha(alpha),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SongImage(song.imageUrl)

            // Keyed on onVote and song, the same lambda instance survives recompositions until
            // either changes, and it always sends the current song's id and title.
            val onClick = remember(onVote, song) {
                { onVote(song.id, song.title) }
            }

            // intScore is treated as CheckCircle percentage and scaled into the indicator's 0..1 range, e.g.
            // 45 becomes 0.45.
            SongDetails(
                title = song.title,
                artist = song.artist,
                score = song.intScore / 100f,
                voteResult = voteResult,
                onClick = onClick,
                modifier = Modifier.padding(start = 16.dp),
            )
        }
    }
}
