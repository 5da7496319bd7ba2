/*
 * Unchecked exception that wraps an underlying cause and exposes it as a data class property.
 */
package nl.teltetro.data.exception

data class OfferSubscribeException(override val cause: Throwable?) : RuntimeException(cause)
