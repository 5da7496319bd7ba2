/*
 * Models one timeline entry as a sealed, parcelable hierarchy. Each subtype overrides the open
 * members it carries and keeps the defaults below for the rest. Two derived getters branch on the
 * concrete subtype: imageUrl picks a cover or the thumbnail, and playButtonIcon picks a drawable
 * for playable items.
 */
package nl.teltetro.data.timeline

import android.os.Parcelable
import androidx.annotation.DrawableRes
import be.joefm.app.R
import java.util.Date
import app.repository.PermalinkItem

sealed class TimelineItem(
  open val id: Int,
  open val publishedAt: Date
) : PermalinkItem, Parcelable {

  open val title: String? = null
  open val subtitle: String? = null
  open var summary: String? = null
  open var shareUrl: String? = null
  open var label: String? = null
  open val tags: List<Tag>? = null
  open val partners: List<Partner>? = null
  open var relatedItems: List<TimelineItem>? = null
  open val priority: Int = 0

  /**
   * Members that only some item types carry from the API; the others keep these defaults.
   */
  open val html: String? = null
  open val url: String? = null
  open val related: List<TimelineItem>? = null
  open val commentsAllowed: Boolean = true
  open val thumbnailUrl: String? = null
  open val imageCaption: String? = null
  open val commentsCount: Int = 0
  open val commentCount: Int = 0
  open val videoUrl: String? = null

  open val isEnabled: Boolean = true

  /**
   * A VideoItem with a cover returns that cover. Without images or a cover, and for any other
   * subtype, this falls back to thumbnailUrl, which may itself be null.
   */
  open val imageUrl: String?
    get() = when (this) {
      is VideoItem -> this.images?.cover
      else         -> null
    } ?: thumbnailUrl

  @get:DrawableRes
  val playButtonIcon: Int?
    get() = when (this) {
      is VideoItem, is StoryItem -> R.drawable.ic_play_button
      is AudioClipItem -> R.drawable.ic_play_audio_button
      else -> null
    }

}
