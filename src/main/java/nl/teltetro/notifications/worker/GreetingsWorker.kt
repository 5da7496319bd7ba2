package nl.teltetro.notifications.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.network.ContentApi
import greetings.GreetingRepository
import greetings.GreetingStorageModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Fetches the greetings from the API and replaces the stored ones with them.
 */
class GreetingsWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {
    private val api: ContentApi = get()
    private val dao: GreetingRepository = get()

    override suspend fun doWork(): Result {
        return try {
            dao.processGreetings(api.getGreetings().map(GreetingStorageModel::fromResponse))
            Result.success()
        } catch (exception: Exception) {
            Result.retry()
        }
    }

    companion object {
        private const val UNIQUE_WORK_NAME = "GreetingsWorker"

        /**
         * One pending sync at a time; a newer request replaces the one still waiting.
         */
        fun enqueue(workManager: WorkManager) {
            val request = OneTimeWorkRequestBuilder<GreetingsWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            workManager.enqueueUniqueWork(UNIQUE_WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }
    }
}
