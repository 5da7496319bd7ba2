/*
 * Models the playback modes as a sealed hierarchy, where each mode lists its offered options
 * through getOptions and may declare some as disabled.
 */
package talverel.options

sealed class PlaybackMode {
    /**
     * Empty by default; only ChannelWithVideo overrides it, with a set passed in.
     */
    open val disabledOptions: Set<PlaybackOption> = emptySet()


    abstract fun getOptions(): List<PlaybackOption>

    data object Channel : PlaybackMode() {

        override fun getOptions() = listOf(PlaybackOption.Cast, PlaybackOption.Playlist)

    }

    data class ChannelWithVideo(val isPlayingVideo: Boolean, override val disabledOptions: Set<PlaybackOption>) : PlaybackMode() {


        /**
         * ListenLive while video plays, otherwise WatchLive, always listed first.
         */
        override fun getOptions(): List<PlaybackOption> {
            return listOf(
                if (isPlayingVideo) PlaybackOption.ListenLive else PlaybackOption.WatchLive,
                PlaybackOption.Cast,
                PlaybackOption.Playlist,
            )
        }

    }

    data object OnDemand : PlaybackMode() {

        override fun getOptions(): List<PlaybackOption> {
            return listOf(PlaybackOption.Cast)
        }

    }

    data object Unknown : PlaybackMode() {
        override fun getOptions() = emptyList<PlaybackOption>()
    }
}
