/*
 * Schedules and runs a WorkManager job that downloads a channel's background video into the media
 * cache. enqueue stores the channel id and URL as input data, tags the request with the URL and
 * names it per channel. A newer URL therefore replaces pending work for that channel, while a
 * repeat of the same URL is skipped. doWork reads the input back and runs the blocking media3
 * download on the background dispatcher. Any exception from the download turns into a failed
 * result.
 */
package nl.teltetro.ui2.talverel.background

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloaderFactory
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.dispatchers.DispatcherProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.coroutines.resume

class TalveRelBackgroundVideoWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {
    private val downloadManager: DownloaderFactory = get()
    private val dispatcher: CoroutineDispatcher = get<DispatcherProvider>().background

    override suspend fun doWork(): Result {
        // Both keys are always written by enqueue, so these reads expect them to be present.
        val videoUrl = requireNotNull(inputData.getString(KEY_VIDEO_URL))
        val channelId = requireNotNull(inputData.getString(KEY_CHANNEL_ID))

        return try {
            cacheChannelVideo(channelId = channelId, videoUrl = videoUrl.toUri())
            Result.success()
        } catch (exception: Exception) {
            Result.failure()
        }
    }

    companion object {
        @Suppress("MemberVisibilityCanBePrivate")
        const val KEY_VIDEO_URL = "TalveRelBackgroundVideoWorker.VIDEO_URL"
        const val KEY_CHANNEL_ID = "TalveRelBackgroundVideoWorker.CHANNEL_ID"
        /**
         * A network connection is required, so the job waits while the device is offline.
         */
        val constraints: Constraints
            get() = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        private fun uniqueWorkName(channelId: String): String {
            return "TalveRelBackgroundVideoWorker.$channelId"
        }

        /**
         * Looks only at the first WorkInfo under the channel's name. It is true when that entry
         * carries the same URL tag and is pending, running or succeeded. Returns false when there
         * is no entry, a different URL, or a failed or cancelled run. For example, a finished
         * download of URL X makes enqueue(channel, X) return early, while URL Y is enqueued.
         */
        private suspend fun isSameWorkEnqueued(channelId: String, videoUrl: String, workManager: WorkManager) = workManager.getWorkInfosForUniqueWork(
            uniqueWorkName(channelId)
        ).await().firstOrNull()?.let {
            it.tags.contains(videoUrl) && it.state != WorkInfo.State.FAILED && it.state != WorkInfo.State.CANCELLED
        } == true

        suspend fun enqueue(
            channelId: String,
            videoUrl: String,
            workManager: WorkManager
        ) {
            if (isSameWorkEnqueued(channelId, videoUrl, workManager)) {
                return
            }

            val input = Data.Builder()
                .putString(KEY_CHANNEL_ID, channelId)
                .putString(KEY_VIDEO_URL, videoUrl)
                .build()
            val request = OneTimeWorkRequestBuilder<TalveRelBackgroundVideoWorker>()
                .setInputData(input)
                .setConstraints(constraints)
                .addTag(videoUrl)
                .build()

            // REPLACE cancels any unfinished work under this channel name, which triggers the
            // cancel handler in a running download.
            workManager.enqueueUniqueWork(
                uniqueWorkName(channelId),
                ExistingWorkPolicy.REPLACE,
                request
            )
        }
    }

    /**
     * The download id stays the same when a channel's URL changes.
     */
    private suspend fun cacheChannelVideo(channelId: String, videoUrl: Uri) = withContext(dispatcher) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val downloader = downloadManager.createDownloader(
                DownloadRequest.Builder(
                    channelId, // The download is keyed by channel id, not by video url
                    videoUrl,
                ).build()
            )

            // Registered before the blocking download starts, so cancelling the worker coroutine
            // while it runs calls Downloader.cancel.
            continuation.invokeOnCancellation(DownloadCancelHandler(downloader))
            // Blocks this thread until the download completes or throws; only then is the
            // continuation resumed.
            downloader.download(DownloadProgressListener(channelId = channelId, videoUrl = videoUrl))
            continuation.resume(Unit)
        }
    }
}
