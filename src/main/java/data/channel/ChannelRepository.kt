/*
 * Supplies channel data from three sources: the local store for saved channels, the content API
 * for fresh ones, and a socket subscription for live program updates. Channels fetched from the
 * API are saved to the store as a side effect. The currently selected channel lives in a state
 * flow that stays null until setCurrentChannel is called. A collector started in init on appScope
 * watches that flow for as long as the scope runs.
 */
package data.channel

import app.channel.ChannelStorageModel
import app.channel.ChannelStore
import app.extensions.suspendRunCatching
import app.network.ContentApi
import app.websocket.subscription.SubscriptionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import nl.teltetro.data.broadcast.ProgramResponse
import nl.teltetro.data.channel.Channel
import nl.teltetro.data.websocket.ProgramResponseFrame
import nl.teltetro.ui2.talverel.background.TalveRelBackgroundVideoHelper

class ChannelRepository(
    private val api: ContentApi,
    private val socket: SubscriptionManager,
    private val channelDao: ChannelStore,
    appScope: CoroutineScope,
    talveRelBackgroundVideoHelper: TalveRelBackgroundVideoHelper
) {

    private val mutableChannels = MutableStateFlow<Channel?>(null)
    private val channelsFlow: StateFlow<Channel?> = mutableChannels

    init {
        // Preloads the background video whenever the current channel changes.
        appScope.launch {
            // filterNotNull skips the initial null. distinctUntilChangedBy id means setting
            // another copy of the same channel does not preload again. collectLatest cancels a
            // preload that is still suspended when a different channel arrives.
            mutableChannels
                .filterNotNull()
                .distinctUntilChangedBy { it.id }
                .collectLatest {
                    talveRelBackgroundVideoHelper.preload(it.id, it.talveRelBackgroundVideoUrl)
                }
        }
    }

    suspend fun getChannel(channelId: String) = suspendRunCatching(
        "An error occurred while retrieving a channel with id: $channelId"
    ) {
        // An unknown id makes !! throw inside the suspendRunCatching block, tagged with the
        // message above, instead of returning a null Channel.
        channelDao.findChannel(channelId)!!.toChannel()
    }

    fun observeChannels() = channelDao.observeChannels().map { channels ->
        channels.map {
            // Each emission from the store is mapped as a whole list, so every store update yields
            // a complete new list of Channel models.
            it.toChannel()
        }
    }

    fun getChannelsFlow(): StateFlow<Channel?> {
        return channelsFlow
    }

    fun observeProgram(channelId: String): io.reactivex.rxjava3.core.Flowable<Pair<String, ProgramResponse>> {
        return socket.join(
            SubscriptionManager.joinProgram(channelId),
            ProgramResponseFrame::class.java
        ).map {
            // Each socket frame is reduced to its station and program, and the rest of the frame
            // is dropped.
            Pair(it.station, it.program)
        }
    }

    fun fetchChannels(): io.reactivex.rxjava3.core.Single<List<Channel>> = api.getChannels()
        .map { response ->
            response.map {
                it.responseToChannel()
            }
        }.doOnSuccess {
            // This runs only after the request and mapping succeed, so a failure saves nothing.
            // The saved list is converted back into storage models.
            channelDao.saveChannels(it.map(ChannelStorageModel.factory::fromChannel))
            logging.AppLogger.d("Fetched channels from server and persisted in local database")
        }

        fun setCurrentChannel(channel: Channel) {
            mutableChannels.value = channel
        }
}
