/*
 * Receives media3 download progress callbacks and logs the percentage for each one, tagged with
 * the channel id and video URL.
 */
package nl.teltetro.ui2.talverel.background

import android.net.Uri
import androidx.media3.exoplayer.offline.Downloader
import logging.AppLogger

class DownloadProgressListener(
    private val channelId: String,
    private val videoUrl: Uri,
) : Downloader.ProgressListener {
    override fun onProgress(contentLength: Long, bytesDownloaded: Long, percentDownloaded: Float) {
        AppLogger.instance.log("Downloaded $percentDownloaded% of $channelId ($videoUrl)")
    }
}
