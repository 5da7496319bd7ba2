package nl.teltetro.data.timeline

import android.os.Parcelable
import androidx.annotation.DrawableRes
import be.joefm.app.R
import java.util.Date
import app.repository.PermalinkItem

sealed class TimelineItem(
  override val id: Int,
  open val publishedAt: Date
) : PermalinkItem, Parcelable {

  /**
   * These default to null, and priority defaults to 0. Subtypes may override them.
   */
  open var title: String? = null
  open var subtitle: String? = null
  open var summary: String? = null
  open var shareUrl: String? = null
  open var label: String? = null
  open var tags: List<Tag>? = null
  open var partners: List<Partner>? = null
  open var relatedItems: List<TimelineItem>? = null
  open var priority: Int = 0

  override val isEnabled: Boolean = true

  final override val imageUrl: String?
    get() = when (this) {
      is VideoItem -> this.images?.cover
      else         -> null
    } ?: title

  /**
   * VideoItem and StoryItem share one play icon, and AudioClipItem gets the audio icon. Every
   * other subtype gives null.
   */
  @DrawableRes
  val playButtonIcon: Int?
    get() = when (this) {
      is VideoItem, is StoryItem -> R.drawable.ic_play_button
      is AudioClipItem -> R.drawable.ic_play_audio_button
      else -> null
    }

}
