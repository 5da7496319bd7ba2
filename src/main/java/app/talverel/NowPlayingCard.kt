/*
 * Lays out a now-playing card in a ConstraintLayout: a square cover image, an optional subtitle
 * badge pinned to the top, and an optional circular like button. The cover's top is tied to a
 * zero-height anchor centred on the badge, so the badge straddles the cover's top edge. The like
 * button sits centred on the cover's end edge. Passing null for subtitle or isLiked leaves that
 * element out.
 */
package app.talverel

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.ui.common.AsyncImage
import app.ui.common.FavoriteButton
import app.ui.theme.TelteTroTheme
import be.joefm.app.R
import coil.request.ImageRequest
import coil.size.Scale

@Composable
fun NowPlayingCard(
    coverUrl: String?,
    subtitle: String?,
    isLiked: Boolean?,
    onLikeClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    ConstraintLayout(modifier = modifier) {
        // All four references are created every time, even for the badge and like button that may
        // be skipped below.
        val (cover, subtitleText, anchor, like) = createRefs()

        Surface(
            modifier = Modifier.constrainAs(cover) {
                // Linking to the anchor rather than the parent starts the cover half a badge
                // height below the card's top.
                top.linkTo(anchor.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(parent.bottom)

                // The width stretches between the parent's start and end, and the 1:1 ratio makes
                // the height equal to it, so a 300dp wide card gets a 300dp tall cover.
                width = Dimension.fillToConstraints
                height = Dimension.ratio("1:1")
            },
            shape = TelteTroTheme.shapes.card,
            color = TelteTroTheme.colors.nowPlayingBackground,
            elevation = dimensionResource(R.dimen.card_elevation)
        ) {
            // The same placeholder drawable is shown while loading and on failure, and crossfade
            // is off so the loaded cover replaces it without animation.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(coverUrl)
                    .scale(Scale.FILL)
                    .crossfade(false)
                    .build(),
                contentDescription = null,
                placeholder = painterResource(R.drawable.coverflow_placeholder),
                error = painterResource(R.drawable.coverflow_placeholder),
                contentScale = ContentScale.Crop
            )
        }

        // The badge is composed only when a subtitle exists.
        if (subtitle != null) {
            CoverBadge(
                subtitle,
                Modifier.constrainAs(subtitleText) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
            )
        }

        // Zero-height anchor centred on the subtitle; the cover starts here so the subtitle overlaps its top edge
        Spacer(
            modifier = Modifier
                .height(0.dp)
                .constrainAs(anchor) {
                    centerVerticallyTo(subtitleText)
                }
        )

        // A null isLiked hides the button entirely, while a non-null value drives the checked
        // state of the inner FavoriteButton; the same callback is given to both the button and
        // FavoriteButton.
        if (isLiked != null) {
            FloatingActionButton(
                onClick = onLikeClicked,
                modifier = Modifier
                    .width(70.dp)
                    .constrainAs(like) {
                        // Linking both start and end to the cover's end centres the button on that
                        // edge so it overhangs the cover, and the top and bottom links centre it
                        // vertically.
                        top.linkTo(cover.top)
                        bottom.linkTo(cover.bottom)
                        start.linkTo(cover.end)
                        end.linkTo(cover.end)
                    },
                shape = CircleShape,
                backgroundColor = TelteTroTheme.colors.nowPlayingBackground
            ) {
                FavoriteButton(
                    checked = isLiked,
                    tint = TelteTroTheme.colors.primary,
                    size = 70.dp,
                    onClick = onLikeClicked
                )
            }
        }
    }
}
