/*
 * Holds one audio clip entry of the timeline, built from JSON through Moshi and passed between
 * Android components as a Parcelable. The derived properties after the constructor flatten the
 * nested images and comments into the values that TimelineItem overrides. writeToParcel and
 * CREATOR must handle the fields in exactly the same order and with the same encoding, because a
 * Parcel has no field names.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import app.extensions.DateParcelHelper
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.comments.CommentItemResponse
import java.util.Date

@JsonClass(generateAdapter = true)
data class AudioClipItem(
	@Json(name = "id")
	override val id: Int,
	@Json(name = "publishedAt")
	override val publishedAt: Date,
	@Json(name = "title")
	override val title: String,
	@Json(name = "images")
	val images: Images,
	@Json(name = "tags")
	override val tags: List<Tag>?,
	@Json(name = "comments")
	val comments: FeaturedComments,
	@Json(name = "url")
	override val url: String?,
	@Json(name = "description")
	val description: String?,
	@Json(name = "descriptionHtml")
	val descriptionHtml: String?,
	@Json(name = "duration")
	val duration: Double,
	@Json(name = "audioUrl")
	val audioUrl: String?,
	@Json(name = "clipPublishedAt")
	val clipPublishedAt: Date,
	@Json(name = "audioclipId")
	val audioclipId: Int?,
	@Json(name = "season")
	val season: Int?,
	@Json(name = "episode")
	val episode: Int?,
	@Json(name = "commentsAllowed")
	override val commentsAllowed: Boolean = true,
) : TimelineItem(id, publishedAt) {

	/**
	 * These are computed from images and comments at construction and are not written to the
	 * parcel, so CREATOR gets them back by rebuilding images and comments.
	 */
	override val imageUrl: String? = images.timelineUrl
	override val thumbnailUrl: String? = images.coverUrl
	override val commentCount: Int = comments.count
	val commentItems: List<CommentItemResponse>? = comments.featured

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	override fun describeContents() = 0

	/**
	 * The order of writes here is the wire format: adding, removing or reordering a field needs
	 * the matching change in CREATOR, or every later read shifts.
	 */
	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeInt(id)
		DateParcelHelper.writeDate(publishedAt, out, flags)
		out.writeString(title)
		images.writeToParcel(out, flags)
		// Nullable values are written as a presence flag followed by the value
		if (tags == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			// The count goes before the elements so the reader knows how many Tag records to read,
			// e.g. two tags give 1, 2, tag, tag.
			out.writeInt(tags.size)
			for (tag in tags) {
				tag.writeToParcel(out, flags)
			}
		}
		comments.writeToParcel(out, flags)
		out.writeString(url)
		out.writeString(description)
		out.writeString(descriptionHtml)
		out.writeDouble(duration)
		out.writeString(audioUrl)
		DateParcelHelper.writeDate(clipPublishedAt, out, flags)
		if (audioclipId == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeInt(audioclipId)
		}
		if (season == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeInt(season)
		}
		if (episode == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeInt(episode)
		}
		// Booleans go as an int, which CREATOR turns back with readInt() != 0.
		out.writeInt(if (commentsAllowed) 1 else 0)
	}

	companion object {

		@JvmField
		val CREATOR = object : Parcelable.Creator<AudioClipItem> {
			override fun createFromParcel(source: Parcel) = with(source) {
				// Named arguments are evaluated in source order, so each readInt() flag is
				// consumed before its value, e.g. season as 1, 3 gives 3 and as 0 gives null. The
				// !! on both dates and the title throws if the parcel held null there.
				AudioClipItem(
					id = readInt(),
					publishedAt = DateParcelHelper.readDate(this)!!,
					title = readString()!!,
					images = Images.CREATOR.createFromParcel(this),
					tags = if (readInt() == 0) {
						null
					} else {
						val size = readInt()
						val list = ArrayList<Tag>(size)
						repeat(size) {
							list.add(parcelableCreator<Tag>().createFromParcel(this))
						}
						list
					},
					comments = FeaturedComments.CREATOR.createFromParcel(this),
					url = readString(),
					description = readString(),
					descriptionHtml = readString(),
					duration = readDouble(),
					audioUrl = readString(),
					clipPublishedAt = DateParcelHelper.readDate(this)!!,
					audioclipId = if (readInt() == 0) null else readInt(),
					season = if (readInt() == 0) null else readInt(),
					episode = if (readInt() == 0) null else readInt(),
					commentsAllowed = readInt() != 0,
				)
			}

			// Every slot starts null, as Parcelable.Creator requires.
			override fun newArray(size: Int): Array<AudioClipItem?> = arrayOfNulls(size)
		}
	}
}
