/*
 * Implements ExceptionTracker by logging each exception through Timber and recording it in
 * Firebase Crashlytics. It also defines the sealed set of web socket exception types that track
 * accepts. Each subtype fixes its own message, and the ones that wrap a failure pass it on as the
 * cause.
 */
package nl.teltetro.analytics

import timber.log.Timber
import nl.teltetro.data.websocket.JsonFrame
import com.google.firebase.crashlytics.FirebaseCrashlytics

class QExceptionsTracker : ExceptionTracker {
    /**
     * Exception here resolves to the nested sealed class, not kotlin.Exception, so only the
     * subtypes below can be tracked.
     */
    override fun track(exception: Exception) {
        Timber.e(exception)
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    /**
     * Being a RuntimeException, any subtype can also be thrown unchecked; cause defaults to null
     * for subtypes that carry only data.
     */
    sealed class Exception(message: String, cause: Throwable? = null) : RuntimeException(message, cause) {
        data class WebSocketConnectionFailed(
            val throwable: Throwable,
        ) : Exception("Web socket connection failed", throwable)

        /**
         * No cause is passed, because the offending frame is written into the message instead.
         */
        data class WebSocketUnexpectedFrameType(
            val jsonFrame: JsonFrame,
        ) : Exception("Web socket unexpected frame type. jsonFrame: $jsonFrame")

        data class WebSocketFrameParsingDataError(
            val jsonFrame: JsonFrame,
            val error: Throwable
        ) : Exception(
            "Web socket failed to parse jsonFrame into final object. " +
                "jsonFrame: $jsonFrame",
            error
        )

        data class WebSocketUnhandledData(
            val data: String,
        ) : Exception("Web socket unhandled data message: $data")

        data class WebSocketObservingError(
            val error: Throwable
        ) : Exception("Error while observing web socket", error)
    }
}
