/*
 * A named tag with a numeric id; it is parcelable and read from JSON by a generated Moshi adapter.
 */
package nl.teltetro.data.timeline

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Parcelize
@JsonClass(generateAdapter = true)
data class Tag(
    @Json(name = "name") val name: String,
    @Json(name = "id") val id: Int,
) : Parcelable
