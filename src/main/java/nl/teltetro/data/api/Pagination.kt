package nl.teltetro.data.api

import android.net.Uri
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class Pagination (
    @Json(name = "total")
    val total : Int?,
    @Json(name = "next")
    val next : String?,
    @Json(name = "previous")
    val previous : String?
) {
    /**
     * Returns the "upto" query parameter of the previous URL, or null when previous is null or has
     * no such parameter.
     */
    /**
     * The paging keys are the server's own previous and next URLs.
     */
    val previousKey: String? get() = previous

    val nextKey: String? get() = next

    /** The favourites' page URLs: older items up to this page, newer ones since it. */
    val upto: String? get() = previous

    val since: String? get() = next

    fun retrieveUpToCursor() : String? = previous?.let { Uri.parse(it)?.getQueryParameter("upto") }

    companion object
}
