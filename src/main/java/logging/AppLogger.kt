/*
 * Every method forwards to the Timber call of its level: log, d and debug go to debug, info to
 * info, warn to warn, e and error to error.
 */
package logging

import timber.log.Timber

/**
 * The app's log. Every call is handed to Timber; `logger` and `instance` are this same object.
 */
object AppLogger {

    val logger: AppLogger get() = this

    val instance: AppLogger get() = this

    fun log(message: String) = Timber.d(message)

    fun d(message: String) = Timber.d(message)

    fun d(throwable: Throwable) = Timber.d(throwable)

    fun debug(message: String) = Timber.d(message)

    fun info(message: String) = Timber.i(message)

    fun warn(message: String) = Timber.w(message)

    fun warn(throwable: Throwable?, message: String) = Timber.w(throwable, message)

    fun e(message: String) = Timber.e(message)

    fun e(throwable: Throwable?, message: String) = Timber.e(throwable, message)

    fun error(message: String) = Timber.e(message)

    fun error(throwable: Throwable?) = Timber.e(throwable)

    fun error(throwable: Throwable?, message: String) = Timber.e(throwable, message)

    /**
     * Same as the overload above with its arguments swapped, since Timber takes the throwable
     * first.
     */
    fun error(message: String, throwable: Throwable?) = Timber.e(throwable, message)
}
