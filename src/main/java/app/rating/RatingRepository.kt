/*
 * Reads come from the DAO as RxJava 2 streams and are handed out as RxJava 3 or as Flow. Writes go
 * to the API first and reach the DAO only once the request succeeds. Network and disk work is
 * subscribed on schedulers built from the IO dispatcher's executor. setRating and syncRatedTracks
 * refuse signed-out users with NotSignedInException, and clearCache empties all three tables.
 */
package app.rating

import app.dispatchers.DispatcherProvider
import app.network.ContentApi
import app.rating.storage.RatedTracksStorageModel
import app.rating.storage.RatingDaoBase
import app.rating.storage.RatingStorageModel
import app.rating.storage.WeeklyRatingStorageModel
import app.session.UserSessionStore
import hu.akarnokd.rxjava3.bridge.RxJavaBridge
import io.reactivex.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import nl.teltetro.data.exception.NotSignedInException
import nl.teltetro.data.track.Track

/**
 * The signed-in user's track ratings: the API is the source of truth, the database the cache
 * every observer reads from.
 */
class RatingRepository(
    private val api: ContentApi,
    private val userStore: UserSessionStore,
    private val ratingDao: RatingDaoBase,
    dispatchers: DispatcherProvider,
) {
    /**
     * One executor backs both the RxJava 2 scheduler in observeTrackRating and the RxJava 3 one
     * below.
     */
    private val executor = dispatchers.io.asExecutor()
    private val scheduler = Schedulers.from(executor)

    /** The stored rating of the track; NONE when it has none (the rx2 form the channel helper zips). */
    fun observeTrackRating(track: Track): io.reactivex.Single<Rating> =
        ratingDao.getRatingBySelectorCode(track.selectorCode)
            .map { it.rating }
            .onErrorReturnItem(Rating.NONE)
            .subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))

    /**
     * The RxJava 3 form of the same query, so a missing row or a DAO error also yields NONE here.
     */
    fun observeRating(track: Track): Single<Rating> =
        observeTrackRating(track).`as`(RxJavaBridge.toV3Single())

    /** Sends the rating, then stores it so every observer sees it. */
    fun setRating(track: Track, rating: Rating): Completable {
        // The check runs when setRating is called, not when the Completable is subscribed.
        if (!userStore.isSignedIn()) return Completable.error(NotSignedInException)
        // Because of andThen, a failed request writes nothing, and observers keep the old rating.
        return api.postTrackVote(track.selectorCode, rating)
            .andThen(Completable.fromAction { ratingDao.insertRating(RatingStorageModel(track.selectorCode, rating)) })
            .subscribeOn(scheduler)
    }

    /**
     * If two rows shared a selector code, associate would keep the later one.
     */
    fun observeRatingsMap(): Flow<Map<String, Rating>> =
        ratingDao.getAllRatings().asFlow().map { ratings -> ratings.associate { it.selectorCode to it.rating } }

    /**
     * With LATEST only the newest count is kept when the subscriber lags.
     */
    fun countThumbsUp(): Flowable<Int> =
        RxJavaBridge.toV3Flowable(ratingDao.countRatingsByRating(Rating.THUMBS_UP).toFlowable(BackpressureStrategy.LATEST))

    /**
     * Limited to RECENT_LIMIT rows.
     */
    fun observeRecentThumbsUp(): Flowable<List<RatedTracksStorageModel>> =
        RxJavaBridge.toV3Flowable(
            ratingDao.getRecentRatedTracksByRating(Rating.THUMBS_UP, RECENT_LIMIT).toFlowable(BackpressureStrategy.LATEST)
        )

    fun observeThumbsUp(): Flowable<List<RatedTracksStorageModel>> =
        RxJavaBridge.toV3Flowable(ratingDao.getRatedTracksByRating(Rating.THUMBS_UP).toFlowable(BackpressureStrategy.LATEST))

    /** Replaces the stored ratings, last week's ratings and rated tracks with the server's. */
    fun syncRatedTracks(): Completable {
        // Same sign-in check as setRating, made at call time.
        if (!userStore.isSignedIn()) return Completable.error(NotSignedInException)
        // The three requests run concurrently, and each replaces only its own table when it
        // succeeds. If one fails the merged Completable errors, but tables already replaced stay
        // replaced.
        return Completable.mergeArray(
            api.getRatings().doOnSuccess { list ->
                ratingDao.replaceRatings(list.map { RatingStorageModel(it.selectorCode, it.rating) })
            }.ignoreElement(),
            api.getLastWeeksRatings().doOnSuccess { list ->
                ratingDao.replaceWeeklyRatings(list.map { WeeklyRatingStorageModel(it.selectorCode, it.rating) })
            }.ignoreElement(),
            api.getRatingsWithTrackData().doOnSuccess { list ->
                ratingDao.replaceRatedTracks(list.map {
                    // ratedAt is stored as its time value; the artist's name and bio are copied
                    // into flat columns.
                    RatedTracksStorageModel(it.selectorCode, it.rating, it.ratedAt.time, it.title, it.thumbnail, it.artist.name, it.artist.bio)
                })
            }.ignoreElement(),
        ).subscribeOn(scheduler)
    }

    /** Forgets the user's ratings, e.g. on sign-out. */
    fun clearCache() {
        // Runs on the calling thread, not on the scheduler. Replacing with an empty list deletes
        // every row.
        ratingDao.replaceRatedTracks(emptyList())
        ratingDao.replaceWeeklyRatings(emptyList())
        ratingDao.deleteAllRatings()
    }

    private companion object {
        /**
         * The row count observeRecentThumbsUp asks for.
         */
        const val RECENT_LIMIT = 3
    }
}
