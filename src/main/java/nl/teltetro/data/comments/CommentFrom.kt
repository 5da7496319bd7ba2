package nl.teltetro.data.comments

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import nl.Json
import nl.JsonClass

/**
 * Only name is required; image and profileId may be absent or null.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class CommentFrom(
    @Json(name = "name") val name: String,
    @Json(name = "image") val image: String?,
    @Json(name = "profileId") val profileId: Int?,
) : Parcelable
