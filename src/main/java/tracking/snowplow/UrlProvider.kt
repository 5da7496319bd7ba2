/*
 * Picks the tracking collector endpoint for production or non-production builds.
 */
package tracking.snowplow

interface UrlProvider {
    fun resolveUrl(production: Boolean): String
}
