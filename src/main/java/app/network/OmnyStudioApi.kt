package app.network

import nl.teltetro.analytics.omnystudio.OmnyStudioConsumptionResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Omny Studio's consumption analytics: one listening session's events per call.
 */
interface OmnyStudioApi {
    @POST("consumption/events")
    suspend fun send(
        @Query("organizationId") organizationId: String,
        @Body body: OmnyStudioConsumptionResponse,
    )
}
