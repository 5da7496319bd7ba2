/*
 * Subclasses supply the queries. The three replace methods each combine a delete-not-in with an
 * insert, so a table ends up holding exactly the given rows. Reads are RxJava 2 streams that
 * RatingRepository bridges. Writes are plain blocking calls made from the repository's scheduler
 * or, in clearCache, from the caller's thread.
 */
package app.rating.storage

import app.rating.Rating
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Ratings, weekly ratings and rated tracks; [RatingDao] implements the queries and runs each
 * replace in one transaction.
 */
abstract class RatingDaoBase {
    abstract fun deleteAllRatings()
    abstract fun deleteRatingsNotIn(selectorCodes: List<String>)
    abstract fun deleteRatedTracksNotIn(selectorCodes: List<String>)
    abstract fun deleteWeeklyRatingsNotIn(selectorCodes: List<String>)
    abstract fun getRatedTracksByRating(rating: Rating): Observable<List<RatedTracksStorageModel>>
    /**
     * A Single for one track; RatingRepository maps its error, such as no row, to NONE.
     */
    abstract fun getRatingBySelectorCode(selectorCode: String): Single<RatingStorageModel>
    abstract fun getAllRatings(): Observable<List<RatingStorageModel>>
    abstract fun countRatingsByRating(rating: Rating): Observable<Int>
    abstract fun getRecentRatedTracksByRating(rating: Rating, limit: Int): Observable<List<RatedTracksStorageModel>>
    abstract fun getWeeklyRatingBySelectorCode(selectorCode: String): Single<WeeklyRatingStorageModel>
    abstract fun insertRating(rating: RatingStorageModel): Long
    abstract fun insertRatings(ratings: List<RatingStorageModel>): List<Long>
    abstract fun insertRatedTracks(tracks: List<RatedTracksStorageModel>): List<Long>
    abstract fun insertWeeklyRating(rating: WeeklyRatingStorageModel): Long
    abstract fun insertWeeklyRatings(ratings: List<WeeklyRatingStorageModel>): List<Long>

    /** Keeps exactly the given tracks: rows not in the list are deleted, the rest written. */
    open fun replaceRatedTracks(tracks: List<RatedTracksStorageModel>) {
        // Example: with rows A and B stored, replacing with B and C deletes A, then writes B and
        // C. An empty list deletes every row and inserts nothing.
        deleteRatedTracksNotIn(tracks.map { it.selectorCode })
        insertRatedTracks(tracks)
    }

    open fun replaceRatings(ratings: List<RatingStorageModel>) {
        // The same delete-then-insert order, applied to the ratings table.
        deleteRatingsNotIn(ratings.map { it.selectorCode })
        insertRatings(ratings)
    }

    open fun replaceWeeklyRatings(ratings: List<WeeklyRatingStorageModel>) {
        // The same delete-then-insert order, applied to the weekly table.
        deleteWeeklyRatingsNotIn(ratings.map { it.selectorCode })
        insertWeeklyRatings(ratings)
    }
}
