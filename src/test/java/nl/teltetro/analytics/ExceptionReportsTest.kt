package nl.teltetro.analytics

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.io.File
import java.io.IOException
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.idleUntil
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/**
 * Exceptions reach Crashlytics from the running app as non-fatal reports: an error RxJava can hand to
 * no subscriber, through QApp's global handler (network errors are left out), and a web socket
 * failure, through the exception tracker the app's socket code is given.
 */
@RunWith(AppRunner::class)
class ExceptionReportsTest {

    @Test
    fun undeliverableErrorsAndSocketFailuresAreRecorded() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)

        RxJavaPlugins.onError(UndeliverableException(IOException("offline")))
        RxJavaPlugins.onError(UndeliverableException(UnsupportedOperationException("undelivered")))
        GlobalContext.get().get<ExceptionTracker>().track(QExceptionsTracker.Exception.WebSocketUnhandledData("unexpected"))

        val reports = File(app.filesDir, ".crashlytics.v3")
        fun recorded() = reports.walk().filter { it.name.startsWith("event") }.map { it.readText() }.toList()
        idleUntil { recorded().let { r -> r.any { "UnsupportedOperationException" in it } && r.any { "WebSocketUnhandledData" in it } } }
        assertFalse(recorded().any { "offline" in it })
    }
}
