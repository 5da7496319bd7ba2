/*
 * Declares channel persistence: observing the stored list as a Flow, looking up one channel by id,
 * and bulk writes.
 */
package app.channel

import kotlinx.coroutines.flow.Flow

interface ChannelStore {

    fun observeChannels(): Flow<List<ChannelStorageModel>>
    suspend fun findChannel(channelId: String): ChannelStorageModel?
    fun saveChannels(channels: List<ChannelStorageModel>)
    fun clear()
    fun insertChannels(channels: List<ChannelStorageModel>): List<Long>

    /** Drops all stored channels and inserts the given ones. */
    fun replaceChannels(channels: List<ChannelStorageModel>) {
        // Clearing must come first, because in the reverse order the clear would also delete the
        // channels that were just inserted.
        clear()

        insertChannels(channels)
    }
}
