/*
 * Shows a looping Lottie loading animation in Compose: the chosen variant supplies an asset file
 * name, the composition is remembered across recompositions, and its loaded value goes to
 * LottieAnimation.
 */
package app.ui.common

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.rememberLottieComposition
import nl.teltetro.ui.base.QLoader
import com.airbnb.lottie.compose.LottieCompositionSpec

/**
 * Int.MAX_VALUE iterations keep the animation repeating for as long as it stays on screen, and
 * wrapContentSize lets it keep its natural size.
 */
@Composable fun LoaderPanel(
    modifier: Modifier = Modifier,
    type: QLoader.AnimationVariant = QLoader.AnimationVariant.RED_ON_GREY,
) = LottieAnimation(
    unwrapComposition(
        rememberLottieComposition(
            LottieCompositionSpec.Asset(type.fileName),
        ),
    ),
    modifier = modifier.wrapContentSize(),
    iterations = Int.MAX_VALUE,
)

/** The loaded composition, or null while it is still loading. */
private fun unwrapComposition(state: LottieCompositionResult): LottieComposition? = state.value
