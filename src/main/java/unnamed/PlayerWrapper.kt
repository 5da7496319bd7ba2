package unnamed

import android.annotation.SuppressLint
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player

/** The face the media session shows of the local or the Cast player. */
@SuppressLint("UnsafeOptInUsageError")
class PlayerWrapper(player: Player) : ForwardingPlayer(player)
