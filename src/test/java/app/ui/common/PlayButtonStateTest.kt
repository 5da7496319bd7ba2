/*
 * Calls toButtonState with a flag and an AudioState, and checks which ButtonState the mini
 * player's button offers for each case.
 */
package app.ui.common

import data.AudioState
import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertEquals
import org.junit.Test

/** The mini player's play button: what each audio state offers, live and on demand. */
class PlayButtonStateTest {

    @Test
    fun playingLiveAudioCanOnlyBeStoppedAndOnDemandAudioPaused() {
        // The positions and durations are the same across all states, so only the state type and
        // the flag decide the result.
        val playing = AudioState.AudioStatePlaying(3.seconds, 60.seconds)
        // With the flag false, as for live audio, playing offers STOP; with true, as for on
        // demand, it offers PAUSE.
        assertEquals(ButtonState.STOP, toButtonState(false, playing))
        assertEquals(ButtonState.PAUSE, toButtonState(true, playing))
        assertEquals(ButtonState.LOADING, toButtonState(true, AudioState.AudioStateBuffering(3.seconds, 60.seconds)))
        // Paused, idle and a null state all give PLAY when the flag is false.
        listOf(AudioState.AudioStatePaused(3.seconds, 60.seconds), AudioState.AudioStateIdle, null).forEach {
            assertEquals(ButtonState.PLAY, toButtonState(false, it))
        }
    }
}
