/*
 * Exception that carries an API-supplied error message and can be caught as an IOException.
 */
package nl.teltetro.data.exception

import java.io.IOException

data class ApiErrorException(override val message: String?) : IOException(message)
