package playback2

/** Where a track stands in a channel's playlist. */
enum class PlaylistState {
    Past,
    Current,
    Upcoming,
    Unknown;

    fun isCurrent(): Boolean = this == Current

    fun isUpcoming(): Boolean = this == Upcoming
}
