/*
 * Backs the repository with the content API for videos and user preferences for the swipe-seen
 * flag.
 */
package verticalvideo2

import android.content.res.Resources
import app.extensions.suspendRunCatching
import app.network.ContentApi
import app.preferences.UserPreferences
import kotlinx.coroutines.flow.StateFlow
import nl.teltetro.data.timeline.StoryItem
import kotlinx.coroutines.rx3.await

internal class VerticalVideoRepositoryImpl(
    private val api: ContentApi,
    private val appStore: UserPreferences,
) : VerticalVideoRepository {

    /**
     * The enabled state is the hasSeenSwipe preference flow itself, so it changes after
     * markAllSeen.
     */
    override fun observeEnabled(): StateFlow<Boolean> {
        return appStore.hasSeenSwipe
    }

    override fun markAllSeen() {
        appStore.setHasSeenSwipe(true)
    }

    /**
     * A timeline item that is not a StoryItem becomes a NotFoundException, thrown inside
     * suspendRunCatching along with a message that names the id.
     */
    override suspend fun getVerticalVideo(id: Int): Result<VerticalVideo> {
        return suspendRunCatching("An error occurred while retrieving a vertical video (id: $id)") {
            (api.getTimelineItem(id).await() as? StoryItem)
                ?.toVerticalVideo() ?: throw Resources.NotFoundException()
        }
    }
}
