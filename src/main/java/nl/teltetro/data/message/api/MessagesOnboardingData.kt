package nl.teltetro.data.message.api

import nl.Json
import nl.JsonClass

/**
 * The list is required but may be empty.
 */
@JsonClass(generateAdapter = true)
data class MessagesOnboardingData(
    @Json(name = "onboarding_messages")
    val onboardingMessages: List<MessageOnboarding>
)
