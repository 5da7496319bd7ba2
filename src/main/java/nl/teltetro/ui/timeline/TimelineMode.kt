package nl.teltetro.ui.timeline

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Which list a TimelineFragment shows: the full timeline or only its videos.
 */
@Parcelize
enum class TimelineMode : Parcelable {
    TIMELINE,
    VIDEOS,
}
