package nl.teltetro.data.track

import com.squareup.moshi.JsonClass

/**
 * The "hooks" object of a track. No field of it is read, so it holds none.
 */
@JsonClass(generateAdapter = true)
class Hooks
