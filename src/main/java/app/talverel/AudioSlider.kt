package app.talverel

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Slider
import androidx.compose.material.SliderColors
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.media2.duration
import app.media2.position
import data.AudioState

/**
 * How far the item has played; dragging it seeks, and [onSeekEvent] gets the position in
 * milliseconds once the drag ends. With [labelValue] a label under it shows the text it gives for
 * the range and the position, both in milliseconds.
 */
@Composable
fun audioSlider(
    audioState: AudioState,
    onSeekEvent: (Long) -> Unit,
    modifier: Modifier = Modifier,
    sliderColors: SliderColors = SliderDefaults.colors(),
    trackColor: Color = Color.Unspecified,
    labelStyle: TextStyle = TextStyle.Default,
    labelValue: ((LongRange, Long) -> String)? = null,
) = Column(modifier) {
    val duration = audioState.duration.inWholeMilliseconds.toFloat()
    var dragged by remember { mutableStateOf<Float?>(null) }
    Slider(
        value = dragged ?: audioState.position.inWholeMilliseconds.toFloat(),
        onValueChange = { dragged = it },
        onValueChangeFinished = {
            dragged?.let { onSeekEvent(it.toLong()) }
            dragged = null
        },
        valueRange = 0f..duration.coerceAtLeast(1f),
        enabled = duration > 0f,
        colors = sliderColors,
    )
    labelValue?.let { Text(it(0L..duration.toLong(), audioState.position.inWholeMilliseconds), color = trackColor, style = labelStyle) }
}
