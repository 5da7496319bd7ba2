/*
 * Maps player states onto the header view: PLAYING invokes audioInterruptListener with true if one
 * is set, PAUSED and ENDED call notifyAudioInterrupt, and other states do nothing.
 */
package detailheader

import nl.teltetro.ui.detail.DetailHeaderView
import player.PlayerState

internal class PlayerStateHandler(private val view: DetailHeaderView) : (PlayerState) -> Unit {

    override fun invoke(state: PlayerState) {
        when (state) {
            PlayerState.PLAYING -> view.audioInterruptListener?.invoke(true)
            PlayerState.PAUSED -> view.notifyAudioInterrupt()
            PlayerState.ENDED -> view.notifyAudioInterrupt()
            else -> {
            }
        }
    }
}
