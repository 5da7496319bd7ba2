/*
 * Flat record of a favorite: its id and the Long taken from the response's favoritedAt.time, built
 * by fromResponse.
 */
package favorites

import nl.teltetro.data.favorites.FavoriteResponse

/**
 * Storage Model for favorites
 */
data class FavoriteStorageModel(
    val id: Long,
    val favoritedAt: Long
) {
    companion object {
        fun fromResponse(favorite: FavoriteResponse) =
            FavoriteStorageModel(favorite.id, favorite.favoritedAt.time)
    }
}
