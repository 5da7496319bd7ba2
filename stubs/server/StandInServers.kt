// Stand-in for the app's outside servers (content API and websocket, OIDC sign-in, Omny Studio, Instagram, tracking, images, media, web pages) on one loopback port.
package stubs.server

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.Closeable
import java.io.File
import java.net.InetAddress

/**
 * Started by the start command and by tests: [start] serves every stand-in on 127.0.0.1 (a free port) and points the
 * app's URL settings (the `radio.*` system properties) at it; [close] stops it and clears them.
 */
class StandInServers private constructor(private val server: MockWebServer, private val state: State) : Closeable {

    /** Root URL of the stand-ins, e.g. `http://127.0.0.1:40123`. */
    val url: String get() = state.base

    /** "METHOD /path?query" of every request received, oldest first. */
    val requests: List<String> get() = synchronized(state) { state.requests.toList() }

    /** Bodies the analytics stand-ins received (Omny Studio, tracking init, Snowplow collector), with "service" and "path". */
    val received: List<Map<String, Any?>> get() = synchronized(state) { state.received.toList() }

    /** Starts the offer [id]: it goes out to the app button's joins at once, and to later joins as their backlog. */
    fun startOffer(id: Int) = synchronized(state) {
        state.offer = id
        state.socket.push("app_button", "update", null) { state.offer(id) }
    }

    override fun close() {
        state.close()
        server.shutdown()
        properties(url).keys.forEach { System.clearProperty(it) }
    }

    companion object {
        /** [dataDir] holds app.json, content.json and music.json; the default is the property `radio.stubs.data` or stubs/server/data. */
        @JvmStatic
        @JvmOverloads
        fun start(dataDir: File = dataDir()): StandInServers {
            val server = MockWebServer()
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            val state = State(dataDir, "http://127.0.0.1:${server.port}")
            server.dispatcher = Router(state)
            properties(state.base).forEach { (key, value) -> System.setProperty(key, value) }
            return StandInServers(server, state)
        }

        /** The settings the app reads where it names each outside URL. */
        fun properties(base: String): Map<String, String> = mapOf(
            "radio.api.url" to "$base/2.8/",
            "radio.socket.url" to base.replaceFirst("http", "ws"),
            "radio.oidc.url" to base,
            "radio.omny.url" to "$base/omny/",
            "radio.instagram.url" to "$base/instagram/",
            "radio.tracking.url" to "$base/tracking",
            "radio.snowplow.url" to "$base/collector",
            "radio.images.url" to "$base/images",
            "radio.web.url" to "$base/web",
            "radio.emoji.url" to "$base/images/site/w240/emoji/party-popper.png",
        )

        private fun dataDir(): File {
            System.getProperty("radio.stubs.data")?.let { return File(it) }
            val here = File("stubs/server/data")
            if (here.isDirectory) return here
            // target/classes -> project dir, when the working directory is elsewhere
            val classes = File(StandInServers::class.java.protectionDomain.codeSource.location.toURI())
            return File(classes.parentFile.parentFile, "stubs/server/data")
        }
    }
}

/** Sends each request to its stand-in by the first segment of its path. */
private class Router(private val state: State) : Dispatcher() {
    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath ?: "/"
        if (path.startsWith("/api/") && path.endsWith("/websocket")) {
            synchronized(state) { state.requests += "${request.method} $path" }
            return state.socket.upgrade()
        }
        return synchronized(state) {
            state.requests += "${request.method} ${request.path}"
            try {
                when {
                    path.startsWith("/2.8/") -> state.api(request, path.removePrefix("/2.8/").trimEnd('/'))
                    path == "/authorize" || path == "/token" -> state.signIn.handle(request, path)
                    path.startsWith("/images/") -> state.media.image(path)
                    path.startsWith("/media/") -> state.media.file(path.removePrefix("/media/"))
                    path == "/web" || path.startsWith("/web/") -> state.media.page(path.removePrefix("/web"))
                    path.startsWith("/omny/") -> state.record("omny", request, jsonResponse(emptyMap<String, Any>()))
                    path.startsWith("/instagram/") -> state.media.instagram(request)
                    path.startsWith("/tracking/") -> state.record("tracking", request, state.media.trackingConfig(path))
                    path.startsWith("/collector") -> state.record("collector", request, MockResponse())
                    else -> error(404, "No stand-in serves $path")
                }
            } catch (e: Exception) {
                System.err.println("stand-in: ${request.method} ${request.path} failed: $e")
                error(500, e.toString())
            }
        }
    }
}
