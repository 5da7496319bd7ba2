package nl.teltetro.data.hybrid

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only default and keyboard are optional; title, placeholder and button are required.
 */
@JsonClass(generateAdapter = true)
data class PromptRequest(
    @Json(name = "title") val title: String,
    @Json(name = "placeholder") val placeholder: String,
    @Json(name = "default") val default: String?,
    @Json(name = "button") val button: String,
    @Json(name = "keyboard") val keyboard: String?,
)
