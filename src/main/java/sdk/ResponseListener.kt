package sdk

import be.pellatix.tracking.base.model.TrackingResponse

/**
 * Told once the init config has been fetched (or given up on), and of each response the SDK gives.
 */
interface ResponseListener {
    fun initComplete()
    fun onResponse(response: TrackingResponse)
}
