/*
 * Draws a now-playing block: a 16:9 card holding either a cover image or the live video player,
 * with a fullscreen icon on top, and below it the title and artist beside a favorite button. The
 * caller owns all state; this composable only reads the flags and passes taps back through
 * onFullScreenClicked and onLikeClicked. The one piece of local state is the player holder, which
 * is rebuilt whenever isVideoHidden changes.
 */
package app.talverel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.colorResource
import androidx.media3.common.Player
import be.joefm.app.R
import app.ui.common.AsyncImage
import app.ui.common.ExoPlayerComposable
import app.ui.common.FavoriteButton
import app.ui.common.AppText as QText
import app.ui.theme.TelteTroTheme

@Composable
fun NowPlayingVideoSection(
    liveStreamVideoPlayer: Player,
    title: String,
    artist: String,
    coverUrl: String?,
    isVideoHidden: Boolean,
    isLiked: Boolean,
    showCover: Boolean,
    onFullScreenClicked: () -> Unit,
    onLikeClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The key is isVideoHidden alone, so a different liveStreamVideoPlayer instance is only picked
    // up when that flag flips; while hidden, the holder carries null instead of the player.
    val videoPlayer = remember(isVideoHidden) {
        mutableStateOf<Player?>(if (isVideoHidden) null else liveStreamVideoPlayer)
    }

    // The caller's modifier applies to this outer Column only, not to the card or the row inside
    // it.
    Column(modifier = modifier) {
        Card(
            modifier = Modifier.aspectRatio(16f / 9f),
            shape = TelteTroTheme.shapes.medium,
            elevation = dimensionResource(R.dimen.card_elevation),
            backgroundColor = colorResource(R.color.qBlackSemiTransparent),
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                // showCover wins over video: when it is true, the player composable is left out of
                // composition entirely, whatever isVideoHidden says.
                if (showCover) {
                    // The same placeholder drawable is used while loading and on error, so a
                    // failed cover looks the same as one still loading; FillWidth scales to the
                    // card width and may crop top and bottom.
                    AsyncImage(
                        model = coil.request.ImageRequest.Builder(LocalContext.current)
                            .data(coverUrl)
                            .crossfade(false)
                            .build(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        placeholder = painterResource(id = R.drawable.coverflow_placeholder),
                        error = painterResource(id = R.drawable.coverflow_placeholder),
                        contentScale = ContentScale.FillWidth,
                    )
                } else {
                    ExoPlayerComposable(
                        player = videoPlayer.value,
                    )
                }

                // This is declared after the media in the Box, so it is drawn on top of it;
                // padding comes before clickable, so the tap area is exactly the 46dp icon and not
                // the 6dp margin.
                Icon(
                    painter = painterResource(id = R.drawable.ic_baseline_fullscreen_24),
                    contentDescription = null,
                    tint = TelteTroTheme.colors.onSurface,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(6.dp)
                        .clickable(onClick = onFullScreenClicked)
                        .size(46.dp),
                )
            }
        }

        Spacer(modifier = Modifier.height(19.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        ) {
            Column {
                // The Column is as wide as its wider child, so centering only shows when artist is
                // longer: for a 120dp artist and an 80dp title, the title sits 20dp in from each
                // side.
                QText(
                    text = title,
                    style = TelteTroTheme.typography.titleLarge,
                    color = TelteTroTheme.colors.onSurface,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )

                Spacer(modifier = Modifier.height(8.dp))

                QText(
                    text = artist,
                    style = TelteTroTheme.typography.bodyMedium,
                    color = TelteTroTheme.colors.onSurface,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }

            // The weighted spacer takes whatever width the text column and button leave, pushing
            // the button to the row's end.
            Spacer(modifier = Modifier.weight(1f))

            // The color, size and modifier follow the named checked argument by position, so they
            // bind to FavoriteButton's second to fourth parameters in that order.
            FavoriteButton(
                checked = isLiked,
                TelteTroTheme.colors.onSurface,
                40.dp,
                Modifier.align(Alignment.CenterVertically),
                onClick = onLikeClicked,
            )
        }
    }
}
