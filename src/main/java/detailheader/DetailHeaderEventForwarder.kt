package detailheader

import nl.teltetro.ui.detail.DetailHeaderView
import nl.teltetro.ui.player_view.VideoPlayerEvent

/**
 * Passes every player event on to the view's logEvent.
 */
internal class DetailHeaderEventForwarder(private val view: DetailHeaderView) : (VideoPlayerEvent) -> Unit {

    override fun invoke(event: VideoPlayerEvent) {
        view.logEvent(event)
    }
}
