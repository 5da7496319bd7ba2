package nl.teltetro.data.swimlane

import nl.Json
import nl.JsonClass

/**
 * The screen key is required, and its adapter throws when it is missing or null.
 */
@JsonClass(generateAdapter = true)
data class SwimlaneResponse(@Json(name = "screen") val screen: SwimlaneScreenResponse)
