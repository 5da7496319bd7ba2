package be.pellatix.tracking.log

import timber.log.Timber

/**
 * The tracking SDK's log; Default hands every line to Timber.
 */
interface Logger {
    fun info(message: String)
    fun warn(message: String)
    fun error(message: String, throwable: Throwable)

    companion object Default : Logger {
        override fun info(message: String) = Timber.i(message)
        override fun warn(message: String) = Timber.w(message)
        override fun error(message: String, throwable: Throwable) = Timber.e(throwable, message)
    }
}
