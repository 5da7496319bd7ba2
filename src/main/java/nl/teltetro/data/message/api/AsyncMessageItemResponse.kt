/*
 * Holds one required uuid string read from the JSON field "uuid".
 */
package nl.teltetro.data.message.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AsyncMessageItemResponse(@Json(name = "uuid") val uuid: String)
