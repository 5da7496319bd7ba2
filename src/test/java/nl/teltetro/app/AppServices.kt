package nl.teltetro.app

import android.app.Application
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import androidx.media3.session.MediaSessionService
import nl.selsaren.pinchplayer3.service.MediaService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Binds the services that the app binds (its media service, and the libraries' own services the
 * app's start binds), as the platform does for a service in the manifest; Robolectric otherwise
 * connects them to nothing. Each service is created once here; its binder is handed on when the
 * connection first calls it. Closing destroys them, as the process's end would (media3 keeps its
 * sessions' ids for the process, so the next test's app can't open its session otherwise).
 * [AppServices.start] hands a started intent (as a notification's button sends it) to its service.
 */
fun bindAppServices(app: Application): AppServices {
    val media = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, MediaService::class.java.name)
    val intents = shadowOf(app).allStartedServices.filter { it.component != null } + media
    val services = intents.map { Class.forName(it.component!!.className) }.distinct()
        .associateWith { type -> Robolectric.buildService(type.asSubclass(Service::class.java), null) }
    for (intent in intents) {
        val controller = services.getValue(Class.forName(intent.component!!.className))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, handOn { controller.get().onBind(intent)!! })
    }
    services.values.forEach { it.create() }
    return AppServices(services)
}

class AppServices(private val services: Map<Class<*>, ServiceController<out Service>>) : AutoCloseable {
    fun start(intent: Intent) {
        services.getValue(Class.forName(intent.component!!.className)).withIntent(intent).startCommand(0, 1)
    }

    override fun close() = services.values.forEach { it.destroy() }
}

private fun handOn(service: () -> IBinder) = object : Binder() {
    val target by lazy(service)
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = target.transact(code, data, reply, flags)
}
