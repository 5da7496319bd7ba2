/*
 * Models one comment as the API delivers it: its author, timestamp, target content id, optional
 * text and media, and an optional nested list of replies of the same type, so that a thread forms
 * a tree.
 */
package nl.teltetro.data.comments

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.message.api.MediaResponse
import app.extensions.DateParcelHelper
import java.util.Date

@JsonClass(generateAdapter = true)
@Parcelize
@TypeParceler<Date, DateParcelHelper>()
data class CommentItemResponse(
    @Json(name = "id") val id: Long,
    @Json(name = "from") val from: CommentFrom,
    @Json(name = "commentedAt") val commentedAt: Date,
    @Json(name = "contentId") val contentId: Int,
    @Json(name = "text") val text: String?,
    @Json(name = "replies") val replies: List<CommentItemResponse>?,
    @Json(name = "media") val media: MediaResponse?,
) : Parcelable
