package nl.teltetro.data.message.api

import nl.Json
import nl.JsonClass

/**
 * Only uuid is mapped. The adapter skips any other key in the payload.
 */
@JsonClass(generateAdapter = true)
data class AsyncMessageItemResponse(@Json(name = "uuid") val uuid: String)
