/*
 * Immutable value holder; only the first three fields are required, and the rest default to an
 * empty track list or null.
 */
package app.mgp

import nl.teltetro.data.mgp.Messages
import nl.teltetro.data.mgp.Song
import nl.teltetro.data.timeline.Images

data class MgpData(
    val mgpId: Long,
    val viewState: MgpState,
    val stationId: String,
    val tracks: List<Song> = emptyList(),
    val winner: Song? = null,
    val userVote: Long? = null,
    val buttonColor: Int? = null,
    val messages: Messages? = null,
    val images: Images? = null,
)
