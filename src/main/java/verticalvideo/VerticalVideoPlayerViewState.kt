/*
 * Holds the immutable UI state for one vertical video player and derives the loading, failed,
 * empty and favorite-icon values from its fields.
 */
package verticalvideo

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import app.ui.theme.TelteTroTheme
import be.joefm.app.R
import data.AudioState
import verticalvideo2.VerticalVideo

/**
 * The description, likeCount and commentCount defaults are read from video only when the
 * constructor runs, and copy reuses the existing values. For example, copy(video = v) keeps the
 * old likeCount of 0 unless likeCount is also passed.
 */
data class VerticalVideoPlayerViewState(
    val videoId: Int,
    val video: VerticalVideo? = null,
    val maxDescriptionLine: Int = 2,
    val description: AnnotatedString = video?.shortDescription ?: AnnotatedString(""),
    val playerState: AudioState = AudioState.AudioStateIdle,
    val isVideoLoadFailed: Boolean = false,
    val isSeeking: Boolean = false,
    val isFavorite: Boolean = false,
    val error: Throwable? = null,
    val likeCount: Int = video?.likesCount ?: 0,
    val commentCount: Int = video?.commentsCount ?: 0,
) {
    /**
     * A videoId of -1 marks the EMPTY state.
     */
    val isEmpty = videoId == -1
    val isLoading: Boolean
        get() = playerState is AudioState.AudioStateBuffering || (video == null && !isVideoLoadFailed)
    val isFailed: Boolean
        get() = isVideoLoadFailed
    val favoriteIconRes: Int
        get() = if (isFavorite) R.drawable.ic_like_selected else R.drawable.ic_like

    val favoriteIconColor: Color
        /**
         * This getter is composable because it reads theme colors from the current composition.
         */
        @Composable
        get() = if (isFavorite) TelteTroTheme.colors.favoriteSelected else TelteTroTheme.colors.favoriteUnselected

    companion object {
        val EMPTY = VerticalVideoPlayerViewState(videoId = -1)

        /**
         * This sample gives preview tooling a fully populated state.
         */
        val PREVIEW_SAMPLE = VerticalVideoPlayerViewState(
            videoId = 1234,
            video = VerticalVideo(
                id = 1234,
                url = "https://www.pexels.com/video/road-trip-4434242/",
                videoUrl = "https://player.vimeo.com/external/420239207.hd.mp4?s=9fa34fce5989c66f5edc65fc533f2d91085d7599&profile_id=172&oauth2_token_id=57447761",
                commentsAllowed = false,
                title = "Road trip",
                rawDescription = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Mauris lacinia mauris turpis. Duis sit amet sem semper massa pretium porttitor. Morbi sit amet leo eget mauris molestie congue nec sit amet magna. Duis feugiat mattis sodales. Phasellus nec dapibus lorem, eu laoreet est. Nullam lacus mauris, dictum sed nisl vitae, bibendum eleifend ligula.",
                coverImageUrl = "https://images.pexels.com/videos/4434242/pexels-photo-4434242.jpeg?auto=compress&cs=tinysrgb&dpr=1&w=500",
                likesCount = 13
            )
        )
    }
}
