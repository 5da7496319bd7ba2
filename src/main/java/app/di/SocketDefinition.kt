/*
 * Builds the Scarlet websocket client that SocketServiceDefinition turns into PlayerStore. The URL
 * comes from the radio.socket.url system property or a built-in default, plus a random path.
 * ActionAdapter and FrameCodec adapt messages using the shared Moshi, and streams reach callers as
 * RxJava 3 Flowables.
 */
package app.di

import app.websocket.subscription.ActionAdapter
import app.websocket.subscription.FrameCodec
import com.squareup.moshi.Moshi
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.Stream
import com.tinder.scarlet.StreamAdapter
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import io.reactivex.rxjava3.core.Flowable
import java.lang.reflect.Type
import nl.teltetro.analytics.ExceptionTracker
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.util.UUID

object SocketDefinition : (Scope, ParametersHolder) -> Scarlet {
  /**
   * Example: random() returns 42, padStart makes it "042", and the URL ends
   * "/api/042/<uuid>/websocket". NetworkModule2 registers this as a single, so these values are
   * drawn once per Koin container.
   */
  override fun invoke(scope: Scope, params: ParametersHolder): Scarlet {
    // Path holds a random zero-padded three-digit segment and a fresh UUID
    return Scarlet.Builder().webSocketFactory(scope.get<OkHttpClient>(clazz = OkHttpClient::class,
        qualifier = named("socketOkHttp"), parameters = null).newWebSocketFactory(
        System.getProperty("radio.socket.url", "wss://socket.stream.example") + "/api/${(0..999).random().toString().padStart(3,
            '0')}/${UUID.randomUUID()}/websocket")).addMessageAdapterFactory(ActionAdapter.ActionAdapterFactory(scope.get<Moshi>(clazz =
        Moshi::class, qualifier = null, parameters = null))).addMessageAdapterFactory(FrameCodec.AdapterFactory(scope.get<Moshi>(clazz =
        Moshi::class, qualifier = null, parameters = null), scope.get<ExceptionTracker>(clazz =
        ExceptionTracker::class, qualifier = null, parameters = null))).addStreamAdapterFactory(RxJava3FlowableAdapterFactory).build()
  }
}

/**
 * Scarlet 0.1.12 adapts its streams only to RxJava 2, while PlayerStore declares RxJava 3
 * Flowables: each stream is a Publisher, so it becomes one directly.
 */
private object RxJava3FlowableAdapterFactory : StreamAdapter.Factory {
  /**
   * The requested type is ignored, so every stream-returning method is adapted the same way,
   * whatever element type it declares.
   */
  override fun create(type: Type): StreamAdapter<Any, Any> = object : StreamAdapter<Any, Any> {
    override fun adapt(stream: Stream<Any>): Any = Flowable.fromPublisher(stream)
  }
}
