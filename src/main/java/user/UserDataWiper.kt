package user

import app.favorites.FavoriteRepository
import app.message.repository.MessagesRepository
import app.rating.RatingRepository
import app.session.UserRepository
import comments.CommentsRepository
import kotlinx.coroutines.runBlocking
import offers.OfferSubscriptionRepository

/**
 * Each repository is Lazy, so it is created only when clearCachedUserData first uses it.
 */
class UserDataWiper internal constructor(
  private val userRepository: Lazy<UserRepository>,
  private val messagesRepository: Lazy<MessagesRepository>,
  private val commentsRepository: Lazy<CommentsRepository>,
  private val favoriteRepository: Lazy<FavoriteRepository>,
  private val ratingRepository: Lazy<RatingRepository>,
  private val offerRepository: Lazy<OfferSubscriptionRepository>,
) {
  /**
   * Clears cached user specific data and logs the user out.
   * Runs synchronously, blocking the calling thread until done.
   */
  fun clearCachedUserData() {
    // The steps run one after another; an exception from any step stops the rest.
    runBlocking {
      messagesRepository.value.cleanUpMessages() // clear all messages
      commentsRepository.value.clearTaggedComments() // clear all user-tagged comments
      messagesRepository.value.resetBadgeCount() // reset badge count
      favoriteRepository.value.clearFavorites() // clear all saved favorites
      ratingRepository.value.clearCache() // clear all user set item ratings
      offerRepository.value.reset() // clear all user's offer subscriptions

      // Logout runs last, only after every clearing call above has returned; a failure in an
      // earlier call skips it.
      userRepository.value.logout()
    }
  }
}
