package app.swimlane

import androidx.paging.PagingData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Lane flows are cached in the scope given to getSwimlanes and live as long as it does.
 */
interface SwimlaneRepository {
    /**
     * Observe swimlane updates for dynamic swimlanes
     */
    fun observeDynamicSwimlanes(channelId: String): Flow<List<SwimlaneContent>?>

    /**
     * Get paginated swimlanes from API
     */
    fun getSwimlanes(ownerScope: CoroutineScope): Flow<PagingData<SwimlaneContent>>

}
