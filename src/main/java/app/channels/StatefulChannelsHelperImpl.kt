/*
 * Merges the channel list, each channel's now-playing track with its like state, and each
 * channel's program details into one observable list of stateful channels. Every channel list from
 * the repository is pushed into a relay, then the track monitors and the program subscription are
 * rebuilt for the new channel ids. The three relays start empty and feed combineLatest. Track and
 * program updates copy the current map, change one entry and publish the copy on the main thread.
 */
package app.channels

import app.media2.DjDetails
import app.media2.StatefulChannel
import app.rating.Rating
import app.rating.RatingRepository
import com.jakewharton.rxrelay2.BehaviorRelay
import hu.akarnokd.rxjava3.bridge.RxJavaBridge
import data.channel.ChannelRepository
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import logging.AppLogger
import nl.teltetro.data.channel.Channel
import nl.teltetro.data.track.Track
import nl.teltetro.data.track.TrackRepository
import playback2.StatefulTrack

class StatefulChannelsHelperImpl(
    appScope: CoroutineScope,
    private val channelRepository: ChannelRepository,
    private val trackRepository: TrackRepository,
    private val ratingRepository: RatingRepository,
) : ChannelDataSource {
    private val subscriptions = CompositeDisposable()
    /**
     * Starts out disposed, so the first dispose call in loadProgramData does nothing.
     */
    private var programSubscription: Disposable = Disposables.disposed()
    private val channelsSubject = BehaviorRelay.createDefault<List<Channel>>(emptyList())
    private val trackSubject = BehaviorRelay.createDefault<Map<String, StatefulTrack>>(emptyMap())
    private val programSubject = BehaviorRelay.createDefault<Map<String, DjDetails>>(emptyMap())

    /**
     * Each relay holds a default, so a new subscriber gets a list at once (empty until channels
     * arrive), and any relay change emits a rebuilt list.
     */
    private val statefulChannels = Observable.combineLatest(
        channelsSubject,
        trackSubject,
        programSubject,
        ChannelStateCombiner(),
    )

    override fun observeChannels(): Observable<List<StatefulChannel>> {
        return statefulChannels
    }

    override suspend fun loadChannel(channelId: String): StatefulChannel? {
        // first() takes the current combined snapshot, so this returns null when the id is not in
        // the latest channel list.
        return observeChannels().asFlow().first()?.find { it.id == channelId }
    }

    init {
        appScope.launch {
            // The channels are published before the monitors restart, so new channels show up with
            // placeholder tracks until their tracks arrive.
            channelRepository.observeChannels().collectLatest { channels ->
                channelsSubject.accept(channels)
                val channelIds = channels.map { it.id }
                monitorNowPlaying(channelIds)
                loadProgramData(channelIds)
            }
        }
    }

    private fun loadProgramData(channelIds: List<String>) {
        // Stops the program streams for the previous channel list. Entries for removed channels
        // stay in the map, but the combiner skips ids that are not in the channel list.
        programSubscription.dispose()
        // flatMap merges every channel's program stream into one, so an error from any of them
        // ends the whole subscription until the next channel list.
        programSubscription = Flowable.fromIterable(channelIds)
            .flatMap { channelId ->
                channelRepository.observeProgram(channelId)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ErrorLogger::logFailure,
                onNext = { (channelId, program) ->
                    programSubject.value?.toMutableMap()?.let { value ->
                        value[channelId] = DjDetails(program.firstHeaderImage, program.firstHeaderImageAlternate, program.title)
                        // Publishes a fresh map rather than changing the relay's current value in
                        // place.
                        programSubject.accept(value)
                    }
                },
            )
    }

    private fun monitorNowPlaying(channelIds: List<String>) {
        // Disposes every track monitor from the previous channel list before the new ones are
        // added.
        subscriptions.clear()
        channelIds.forEach { channelId ->
            RxJavaBridge.toV2Flowable(trackRepository.observeTracks(channelId))
                .flatMapSingle { queue ->
                    val currentTrack = queue.currentTrack
                    val zipper = TrackCombiner
                    val track = Single.just(currentTrack)
                    val rating = ratingRepository.observeTrackRating(currentTrack)
                    // Pairs the queue's current track with its rating. For example, THUMBS_UP
                    // gives isLiked true.
                    Single.zip(track, rating, zipper)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { ex ->
                        trackSubject.value?.toMutableMap()?.let { map ->
                            map.remove(channelId)
                            // Removing the entry makes the combiner show the empty placeholder for
                            // this channel, whose stream has ended.
                            trackSubject.accept(map)
                            AppLogger.error(ex, "Error while monitoring track changes for channel $channelId")
                        }
                    },
                    onNext = { track -> subscribe(channelId, track) },
                )
                .addTo(subscriptions)
        }
    }

    /**
     * Replaces the track for one channel. Each monitored track update comes through here.
     */
    override fun subscribe(channelId: String, track: StatefulTrack) {
        trackSubject.value?.toMutableMap()?.let { map ->
            map[channelId] = track
            trackSubject.accept(map)

            AppLogger.info("New track for channel: $channelId. Track: ${track.track}")
        }
    }

    private object TrackCombiner : BiFunction<Track, Rating, StatefulTrack> {
        override fun apply(track: Track, rating: Rating): StatefulTrack {
            // Only THUMBS_UP counts as liked. Every other rating gives false.
            return StatefulTrack(track = track, isLiked = rating == Rating.THUMBS_UP)
        }
    }

    private class ChannelStateCombiner : Function3<List<Channel>, Map<String, StatefulTrack>, Map<String, DjDetails>, List<StatefulChannel>> {

        /**
         * The output keeps the channel list's order. A channel with no program entry gets null DJ
         * details.
         */
        override fun apply(channels: List<Channel>, tracks: Map<String, StatefulTrack>, programs: Map<String, DjDetails>): List<StatefulChannel> {
            return channels.map {
                // Channels without a known track get an empty placeholder track
                val track = tracks[it.id] ?: StatefulTrack(track = Track.empty)
                val program = programs[it.id]
                StatefulChannel.fromChannel(it).copy(nowPlayingTrack = track, djDetails = program)
            }
        }
    }

    private object ErrorLogger {
        fun logFailure(ex: Throwable) {
            // Logs a failure from the merged program stream.
            AppLogger.error(ex, "Failed to observe program changes")
        }
    }
}
