package nl.teltetro.notifications.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.push.PushTokenManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Sends the push token in its input, with the enabled notification types, to the API. A failed
 * call is retried with the backoff that PushTokenManager sets.
 */
class RegisterPushWorker(
    context: Context,
    params: WorkerParameters,
) : Worker(context, params), KoinComponent {
    private val pushTokenManager: PushTokenManager = get()

    override fun doWork(): Result {
        val token = inputData.getString(KEY_TOKEN) ?: return Result.failure()
        return try {
            pushTokenManager.sendPushToken(token).blockingAwait()
            Result.success()
        } catch (exception: Exception) {
            Result.retry()
        }
    }

    companion object {
        private const val KEY_TOKEN = "token"

        fun createConstraints(): Constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        fun createInputData(fcmToken: String): Data = Data.Builder().putString(KEY_TOKEN, fcmToken).build()
    }
}
