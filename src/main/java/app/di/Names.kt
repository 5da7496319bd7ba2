package app.di

/**
 * Qualifiers of the ExoPlayer definitions: the video player and the messages' audio player.
 */
enum class Names {
    Video,
    Messages
}
