/*
 * Draws one poll answer as a card whose background is a progress bar filled to the answer's
 * percentage, with an optional image, the title and, when selected, the percentage text laid over
 * it. PollOption picks the card's elevation and border from isActive and state, and
 * PollOptionContent places the bar and a content row inside the card. The row reports its measured
 * width into remembered state, and that width then sizes the bar, so the bar follows the content
 * after the first layout pass. PollTexts receives a colour and alpha already chosen from state and
 * isActive.
 */
package app.poll3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import app.ui.common.AppText
import app.ui.common.AsyncImage
import app.ui.theme.AppTheme
import be.joefm.app.R
import nl.teltetro.data.poll.PollAnswer
import kotlin.random.Random

@Composable
internal fun PollOption(
    answer: PollAnswer,
    isSelected: Boolean,
    state: PollOptionState,
    isActive: Boolean,
    modifier: Modifier = Modifier
) {
    // Active cards lie flat at 0dp, while inactive ones use the shared card elevation dimension.
    val elevation = if (isActive) {
        0.dp
    } else {
        dimensionResource(id = R.dimen.card_elevation)
    }
    // A faint primary-coloured outline appears only on an active card still in DEFAULT state;
    // every other combination has no border.
    val border = if (isActive && state == PollOptionState.DEFAULT) {
        BorderStroke(1.dp, AppTheme.colors.primary.copy(alpha = 0.1f))
    } else {
        null
    }
    // heightIn sets a 68dp floor, so options keep a common minimum height even without an image.
    Card(
        modifier = modifier.heightIn(min = 68.dp),
        shape = AppTheme.shapes.card,
        backgroundColor = AppTheme.colors.surface,
        border = border,
        elevation = elevation
    ) {
        PollOptionContent(
            answer = answer,
            isSelected = isSelected,
            state = state,
            isActive = isActive
        )
    }
}

@Composable
private fun PollOptionContent(
    answer: PollAnswer,
    isSelected: Boolean,
    state: PollOptionState,
    isActive: Boolean
) {
    val margin = 10.dp
    // Holds the content row's measured width in pixels and starts at 0, so on the first frame the
    // bar is only 2 × 10dp = 20dp wide until onGloballyPositioned writes the real size and
    // triggers recomposition.
    var width by remember { mutableStateOf(0) }

    // Selected answers fill the bar with the lighter transparent colour, and unselected ones with
    // the plain transparent colour.
    val color = colorResource(
        id = if (isSelected) {
            R.color.qLightTransparent
        } else {
            R.color.qTransparent
        }
    )

    // The bar spans the measured content width plus the padding on both sides.
    LinearProgressIndicator(
        progress = answer.percentage?.toFloat() ?: 0f,
        modifier = Modifier
            .width(margin * 2 + with(LocalDensity.current) { width.toDp() })
            .fillMaxHeight(),
        color = color,
        backgroundColor = state.progressColor()
    )

    // The row comes after the bar in the card, so it is drawn on top of it, and its padding equals
    // margin so the content sits inside the bar's extra 20dp.
    Row(
        modifier = Modifier
            .padding(margin)
            .onGloballyPositioned { width = it.size.width },
        verticalAlignment = Alignment.CenterVertically
    ) {
        val imageUrl = answer.resolvedImageUrl
        // A null or empty URL skips both the image and its spacer, so the title starts at the
        // padding edge.
        if (!imageUrl.isNullOrEmpty()) {
            PollOptionImage(url = imageUrl)

            Spacer(modifier = Modifier.size(dimensionResource(id = R.dimen.spacing_default)))
        }

        // A missing body or percent text becomes an empty string instead of hiding the text.
        val title = answer.body ?: ""
        val percentageText = answer.percentText ?: ""
        // WON and VOTED_FOR give the bar a coloured background, so the text switches to white for
        // contrast.
        val color = if (state != PollOptionState.DEFAULT) {
            colorResource(id = R.color.qWhite)
        } else {
            colorResource(id = R.color.timelineTitleText)
        }
        // This alpha reaches only the percentage text, not the title, and dims it only for an
        // active option in DEFAULT state.
        val alpha = if (state == PollOptionState.DEFAULT && isActive) {
            ContentAlpha.medium
        } else {
            1.0f
        }

        PollTexts(
            title = title,
            percentageText = percentageText,
            color = color,
            showPercentage = isSelected,
            alpha = alpha
        )
    }
}

@Composable
private fun PollOptionImage(url: String) {
    // One painter serves as both placeholder and error image, so a failed load looks the same as
    // one still loading.
    val placeholder = ColorPainter(colorResource(id = R.color.qGreyLightest))
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = Modifier
            .size(48.dp)
            .clip(AppTheme.shapes.card),
        placeholder = placeholder,
        error = placeholder
    )
}

@Composable
private fun RowScope.PollTexts(
    title: String,
    percentageText: String,
    color: Color,
    showPercentage: Boolean,
    alpha: Float
) {
    val style = AppTheme.typography.title
    // weight(1f) gives the title all leftover row width, which pushes the percentage text to the
    // end.
    AppText(
        text = title,
        modifier = Modifier.weight(1f),
        color = color,
        style = style
    )

    // The percentage appears only for the selected option, because the caller passes isSelected
    // here.
    if (showPercentage) {
        AppText(
            text = percentageText,
            modifier = Modifier.alpha(alpha),
            color = color,
            style = style
        )
    }
}

/**
 * Fixed sample answer with a random id and a percentage of 0.5, matching its "50%" text.
 */
val sampleAnswer = PollAnswer(
    id = Random.nextLong(),
    body = "Honden uitlaten",
    description = "",
    imageUrl = "",
    percentage = 0.5,
    inPercents = "50%"
)
