/*
 * Hands every video event it receives straight to the header view's trackPlayerEvent, with no
 * filtering.
 */
package detailheader

import nl.teltetro.ui.detail.DetailHeaderView
import nl.teltetro.ui.player_view.VideoEvent

internal class DetailHeaderEventForwarder(private val view: DetailHeaderView) : (VideoEvent) -> Unit {

    override fun invoke(event: VideoEvent) {
        view.trackPlayerEvent(event)
    }
}
