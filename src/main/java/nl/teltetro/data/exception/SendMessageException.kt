package nl.teltetro.data.exception

import nl.teltetro.data.api.ErrorResponse
import kotlin.collections.joinToString

class SendMessageException : Exception() {
    var errorResponse: ErrorResponse? = null
    override var cause: Throwable? = null

    /**
     * Prefers the response's content text. If that is absent, the cause's message is used,
     * or null when no cause is set.
     */
    override val message: String?
        get() = errorResponse?.errors?.content?.let { it.joinToString() } ?: cause?.message
}
