package app.di

import app.websocket.subscription.ActionAdapter
import app.websocket.subscription.FrameCodec
import com.squareup.moshi.Moshi
import nl.teltetro.analytics.ExceptionTracker
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.util.UUID

/**
 * This socket is passed to SocketServiceDefinition, which derives PlayerStore from it.
 */
object SocketDefinition : (Scope, ParametersHolder) -> wl.f_2 {
  /**
   * As a Koin single this is built once per container, so the random segment and UUID stay fixed
   * for its lifetime. Both message factories share the same Moshi single.
   */
  override fun invoke(scope: Scope, params: ParametersHolder): wl.f_2 {
    // Path holds a random zero-padded three-digit segment and a fresh UUID
    return wl.f_2.a_2().i(im.a_2.a(scope.get<OkHttpClient>(clazz = OkHttpClient::class,
        qualifier = named("socketOkHttp"), parameters = null),
        System.getProperty("radio.socket.url", "wss://socket.stream.example") + "/api/${(0..999).random().toString().padStart(3,
            '0')}/${UUID.randomUUID()}/websocket")).a(ActionAdapter.Factory(scope.get<Moshi>(clazz =
        Moshi::class, qualifier = null, parameters = null))).a(FrameCodec.Factory(scope.get<Moshi>(clazz =
        Moshi::class, qualifier = null, parameters = null), scope.get<ExceptionTracker>(clazz =
        ExceptionTracker::class, qualifier = null, parameters = null))).b(gm.c_2()).c()
  }
}
