package mgp

/**
 * The vote's call to action: listen to the channel whose vote is shown.
 */
data class MgpActionVote(val channelId: String) : PlayerBase()
