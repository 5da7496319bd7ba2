/*
 * Holds the UUID-shaped string that the advertising id lookup refuses as a listener id.
 */
package app.player

val ZeroUuid = "00000000-0000-0000-0000-000000000000"
