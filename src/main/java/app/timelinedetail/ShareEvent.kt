/*
 * Immutable pair of a share subject and URL, emitted as share events.
 */
package app.timelinedetail

data class ShareEvent(val subject: String, val url: String)
