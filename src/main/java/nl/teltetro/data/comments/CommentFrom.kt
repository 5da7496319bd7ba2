/*
 * Describes who wrote a comment: a required name plus an optional image and an optional profile
 * id, read from JSON and passed around as a Parcelable.
 */
package nl.teltetro.data.comments

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Parcelize
data class CommentFrom(
    @Json(name = "name") val name: String,
    @Json(name = "image") val image: String?,
    @Json(name = "profileId") val profileId: Int?,
) : Parcelable
