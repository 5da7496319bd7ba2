/*
 * Describes one content item for analytics and maps it to a Bundle; content_type is the only key
 * always written, and every other key appears only when its field is non-null.
 */
package analytics

import android.os.Bundle

data class AnalyticsContentObject(
    val itemId: Int? = null,
    val itemName: String?,
    val contentType: ContentType,
    val itemPublicationDate: Long? = null,
    val pollTitle: String? = null,
    val pollOption: String? = null
) {
    fun toBundle(): Bundle {
        return Bundle().apply {
            itemId?.let { putInt("item_id", it) }
            itemName?.let { putString("item_name", it) }
            putString("content_type", contentType.analyticsValue())
            // The publication date is stored as a Long, so readers must fetch it with getLong.
            itemPublicationDate?.let { putLong("item_publication_date", it) }
            pollTitle?.let { putString("poll_title", it) }
            pollOption?.let { putString("poll_option", it) }
        }
    }

    companion object
}
