/*
 * Holds one greeting's time window and its public and personalized messages, built from an API
 * response.
 */
package greetings

import nl.teltetro.data.greetings.api.GreetingResponse

data class GreetingStorageModel(
    val startTime: Long,
    val endTime: Long,
    val publicMessage: String,
    val personalizedMessage: String,
) {
    companion object {
        /**
         * Copies the response's startTime and endTime as their .time Long values, alongside both
         * messages unchanged.
         */
        fun fromResponse(greeting: GreetingResponse) = GreetingStorageModel(
            startTime = greeting.startTime.time,
            endTime = greeting.endTime.time,
            publicMessage = greeting.publicMessage,
            personalizedMessage = greeting.personalizedMessage
        )
    }
}
