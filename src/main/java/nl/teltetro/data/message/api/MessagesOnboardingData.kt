/*
 * Wraps the list of onboarding messages found under onboarding_messages, which must be present.
 */
package nl.teltetro.data.message.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessagesOnboardingData(
    @Json(name = "onboarding_messages")
    val onboardingMessages: List<MessageOnboarding>
)
