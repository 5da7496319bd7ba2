/*
 * Models the two shapes a permalink lookup can return as link types: a tab reference carrying a
 * tab id, or an unsupported type carrying only its type name; both are Parcelable and
 * Moshi-serialisable.
 */
package nl.teltetro.data.universalLink

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.repository.PermalinkItem

sealed class RemoteResolvableLinkType: PermalinkItem, Parcelable {
    @JsonClass(generateAdapter = true)
    @Parcelize data class Tab(
        @Json(name = "tab-id") val tabId: String
    ) : RemoteResolvableLinkType(), Parcelable
    @JsonClass(generateAdapter = true)
    @Parcelize data class NotSupported(
        @Json(name = "type") val type: String
    ) : RemoteResolvableLinkType(), Parcelable
}
