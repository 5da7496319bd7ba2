/*
 * Picks the custom-data schema string for production or non-production builds.
 */
package tracking.snowplow

interface SchemaProvider {
    fun resolveSchema(production: Boolean): String
}
