/*
 * Adapts a cancellation callback so that any cancellation, whatever its cause, stops the given
 * downloader.
 */
package nl.teltetro.ui2.talverel.background

import androidx.media3.exoplayer.offline.Downloader

class DownloadCancelHandler(private val downloader: Downloader) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        downloader.cancel()
    }
}
