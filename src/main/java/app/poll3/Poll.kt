package app.poll3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import be.joefm.app.R
import app.ui.common.AsyncImageWithLoader
import app.ui.common.AppText
import app.ui.theme.AppTheme
import nl.teltetro.data.poll.PollAnswer

@Composable
fun Poll(
    data: OmnyStudioTracker,
    onOptionSelected: (OmnyStudioTracker.Option) -> Unit,
    modifier: Modifier = Modifier
) {
    // A hidden poll draws nothing at all, not even the card surface.
    if (data.status == OmnyStudioTracker.Status.HIDDEN) return
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = AppTheme.shapes.card,
        color = AppTheme.colors.cardBackground,
        elevation = dimensionResource(id = R.dimen.card_elevation),
    ) {
        PollColumn(data, onOptionSelected)
    }
}

@Composable
fun PollColumn(
    data: OmnyStudioTracker,
    onOptionSelected: (OmnyStudioTracker.Option) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PollHeader(
            imageUrl = data.imageUrl,
            modifier = Modifier.height(96.dp)
        )
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            PollTitle(title = data.title, color = AppTheme.colors.textPrimary)
            PollDescription(description = data.description)
            Spacer(modifier = Modifier.height(16.dp))
            PollOptions(data, onOptionSelected)
            Spacer(modifier = Modifier.height(16.dp))
            if (data.showFooter) {
                // The winner text is used only when the user has won and results are shown. In any
                // other case the tracker's own footer text is used. A null winner name becomes an
                // empty argument.
                val footerText = if (data.hasWon && data.status == OmnyStudioTracker.Status.RESULTS)
                    stringResource(R.string.poll_won_text, data.winnerName ?: "")
                else data.footerText
                // A null footer text is drawn as empty text, so the icon row still appears.
                PollFooter(R.drawable.ic_poll_check, footerText ?: "", footerColor(data.status))
            }
        }
    }
}

@Composable
private fun PollHeader(
    imageUrl: String?,
    modifier: Modifier = Modifier
) {
    // The same painter serves as both loading placeholder and error image, so a failed load looks
    // like the default header.
    val placeholder = painterResource(id = R.drawable.poll_header_image)
    AsyncImageWithLoader(
        model = imageUrl,
        contentDescription = null,
        modifier = modifier.fillMaxWidth(),
        placeholder = placeholder,
        error = placeholder,
        contentScale = ContentScale.Crop
    )
}

@Composable
private fun PollTitle(
    title: String,
    color: Color,
    modifier: Modifier = Modifier
) = AppText(
    text = title,
    modifier = modifier.fillMaxWidth(),
    color = color,
    style = AppTheme.typography.title
)

@Composable
fun PollDescription(
    description: String?,
    modifier: Modifier = Modifier
) {
    // Only null skips the text; an empty string still emits an empty AppText.
    if (description == null) return
    AppText(
        text = description,
        modifier = modifier.fillMaxWidth(),
        color = AppTheme.colors.textPrimary,
        style = AppTheme.typography.body
    )
}

@Composable
private fun PollOptions(
    data: OmnyStudioTracker,
    onOptionSelected: (OmnyStudioTracker.Option) -> Unit
) = data.options.forEachIndexed { index, option ->
    // Options whose answer has no text are not shown
    if (option.answer.text == null) return@forEachIndexed
    // The click callback gets the whole option, not just its answer.
    PollOption(
        answer = option.answer,
        hasWon = data.hasWon,
        state = option.state,
        isSelected = option.isSelected,
        modifier = Modifier.clickable { onOptionSelected(option) }
    )
    // This compares against the full options list. With 3 options, spacers follow indices 0 and 1
    // and none follows the last entry.
    if (index < data.options.size - 1) {
        Spacer(modifier = Modifier.height(10.dp))
    }
}

@Composable
private fun PollFooter(
    iconRes: Int,
    text: String,
    color: Color,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(26.dp),
            tint = color
        )
        AppText(
            text = text,
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.caption,
        )
    }
}

@Composable
private fun footerColor(status: OmnyStudioTracker.Status) = when (status) {
    OmnyStudioTracker.Status.VOTING -> Color.Transparent
    OmnyStudioTracker.Status.RESULTS -> AppTheme.colors.pollResults
    OmnyStudioTracker.Status.HIDDEN -> Color.Transparent
    OmnyStudioTracker.Status.VOTED -> AppTheme.colors.pollVoted
}
