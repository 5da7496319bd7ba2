/*
 * A single shared IOException instance that signals an unavailable internet connection.
 */
package nl.teltetro.data.exception

import java.io.IOException

object NoNetworkException : IOException("Internet connection unavailable")
