/*
 * Single-method contract for reporting the app's typed exceptions, which a lambda can implement.
 */
package nl.teltetro.analytics

fun interface ExceptionTracker {
    fun track(exception: QExceptionsTracker.Exception)
}
