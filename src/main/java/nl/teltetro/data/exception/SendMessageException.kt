package nl.teltetro.data.exception

import nl.teltetro.data.api.ErrorResponse
import tn.a0_2

class SendMessageException : Exception() {
    var errorResponse: ErrorResponse? = null
    override var cause: Throwable? = null

    /**
     * Prefers the response's content text. If that is absent, cause must be set, because cause!!
     * throws otherwise.
     */
    override val message: String?
        get() = errorResponse?.content?.content?.let { a0_2.j0(it) } ?: cause!!.message
}
