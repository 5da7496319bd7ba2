// Stand-in for the image host (static1.images.example), the stream and media hosts, the web site (radio.example), Instagram's embed API and the tracking SDK's init endpoint.
package stubs.server

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.concurrent.TimeUnit
import java.util.zip.CRC32
import java.util.zip.Deflater

internal class Media(private val state: State) {

    /** /images/site/w<width>/<path>: a small PNG, 16:9, one colour taken from the path. */
    fun image(path: String): MockResponse {
        val width = Regex("/w(\\d+)").find(path)?.groupValues?.get(1)?.toInt()?.coerceIn(16, 96) ?: 64
        return bytesResponse(png(width, width * 9 / 16, path.substringAfter("/site/w").substringAfter('/').hashCode()), "image/png")
    }

    /**
     * /media/<name>: a file the app uploaded, else a one-second tone (WAV) standing in for videos; a
     * live stream (live-…) or a podcast clip (clip-…) is a ten-minute tone sent at the pace it plays,
     * so it goes on while a test runs (the host's audio output takes what it is given at once); a
     * clip comes at five times that pace in small pieces, so its player plays on (not rebuffering).
     */
    fun file(name: String): MockResponse {
        val frequency = 220 + Math.floorMod(name.hashCode(), 440)
        return state.uploads[name]?.let { bytesResponse(it.bytes, it.type) }
            ?: if (name.startsWith("live-")) bytesResponse(wav(frequency, 600), "audio/wav").throttleBody(8000, 1, TimeUnit.SECONDS)
            else if (name.startsWith("clip-")) bytesResponse(wav(frequency, 600), "audio/wav").throttleBody(4000, 100, TimeUnit.MILLISECONDS)
            else bytesResponse(wav(frequency), "audio/wav")
    }

    /** /web/<path>: the web site's page for the path: an item's article, a hybrid item (its link opens the article in the app, through window.nativeApp), a menu tab, or a plain page naming the path. */
    fun page(path: String): MockResponse {
        val item = state.items.find { path == state.permalinkPath(it) || path == "/hybrid/${it.int("id")}" }
        val title = item?.str("title") ?: state.menu.find { it.str("path") == path }?.str("name")
            ?: path.trim('/').replace('-', ' ').replace('/', ' ').ifEmpty { "Radio" }.replaceFirstChar(Char::uppercase)
        val link = item?.takeIf { path.startsWith("/hybrid/") }?.let { "<p><a href=\"javascript:nativeApp.navigate(JSON.stringify({url: '${state.base}/web${state.permalinkPath(it)}', inApp: true}))\">Lees meer</a></p>" }
        val body = item?.let { "<p>${it.str("intro") ?: ""}</p><p>${it.str("body") ?: ""}</p>${link.orEmpty()}" } ?: "<p>$title</p>"
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<!DOCTYPE html><html><head><title>$title</title></head><body><h1>$title</h1>$body</body></html>")
    }

    /** Instagram's oEmbed answer for the post named by the "url" query (or the path). */
    fun instagram(r: RecordedRequest): MockResponse {
        val url = r.query("url") ?: "${state.base}${r.requestUrl?.encodedPath}"
        val id = url.trimEnd('/').substringAfterLast('/')
        val item = state.items.find { it.int("id").toString() == id }
        return jsonResponse(mapOf("author_name" to "radio", "provider_url" to "${state.base}/instagram/", "title" to (item?.str("body") ?: id),
            "type" to "rich", "thumbnail_url" to state.imageUrl("/instagram/$id.jpg", 480), "version" to "1.0",
            "author_url" to "${state.base}/instagram/radio", "width" to 658, "height" to null, "thumbnail_height" to 640, "thumbnail_width" to 640,
            "media_id" to id, "html" to "<blockquote>${item?.str("body") ?: id}</blockquote>", "author_id" to 1, "provider_name" to "Instagram"))
    }

    /** The tracking SDK's init config for the platform profile named in /tracking/mobile/<profile>/trackingsdk/init. */
    fun trackingConfig(path: String): MockResponse {
        val profile = path.removePrefix("/tracking/mobile/").substringBefore('/')
        val schema = { name: String -> "iglu:example.radio/$name/jsonschema/1-0-0" }
        return jsonResponse(mapOf("initConfig" to mapOf("snowplow" to mapOf(
            "namespace" to profile, "endpoint" to "${state.base}/collector",
            "defaultValues" to mapOf("pageUrl" to "${state.base}/web/", "pageTitle" to "Radio", "eventCategory" to "app", "eventAction" to "view"),
            "trackerConfiguration" to mapOf("appIdAndroid" to profile, "anonymousSuffix" to "-anonymous") +
                listOf("applicationContext", "sessionContext", "platformContext", "screenContext").associateWith { true } +
                listOf("geoLocationContext", "base64Encoding", "lifecycleAutotracking", "screenViewAutotracking", "exceptionAutotracking",
                    "installAutotracking", "deepLinkContext").associateWith { false },
            "sessionConfig" to mapOf("foregroundTimeoutMinutes" to 30, "backgroundTimeoutMinutes" to 30),
            "schema" to listOf("userContext", "customData", "screenViewId", "trackingError", "jsonConsent", "pipedConsent").associateWith(schema),
            "consentStructure" to "json"))))
    }

    private fun png(width: Int, height: Int, seed: Int): ByteArray {
        val rgb = byteArrayOf((seed shr 16).toByte(), (seed shr 8).toByte(), seed.toByte())
        val raw = ByteArrayOutputStream()
        repeat(height) { raw.write(0); repeat(width) { raw.write(rgb) } }
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        val packed = ByteArrayOutputStream().apply { val buf = ByteArray(4096); while (!deflater.finished()) write(buf, 0, deflater.deflate(buf)) }
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        fun chunk(type: String, bytes: ByteArray) {
            data.writeInt(bytes.size)
            val typed = type.toByteArray() + bytes
            data.write(typed)
            data.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        chunk("IHDR", ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(width); writeInt(height); write(byteArrayOf(8, 2, 0, 0, 0)) } }.toByteArray())
        chunk("IDAT", packed.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    /** [seconds] of an 8 kHz, 8-bit mono sine tone. */
    private fun wav(frequency: Int, seconds: Int = 1): ByteArray {
        val rate = 8000
        val out = ByteArrayOutputStream()
        fun le(value: Int, bytes: Int) = repeat(bytes) { out.write(value shr (8 * it)) }
        out.write("RIFF".toByteArray()); le(36 + rate * seconds, 4); out.write("WAVEfmt ".toByteArray())
        le(16, 4); le(1, 2); le(1, 2); le(rate, 4); le(rate, 4); le(1, 2); le(8, 2)
        out.write("data".toByteArray()); le(rate * seconds, 4)
        val second = ByteArray(rate) { (128 + 60 * Math.sin(2 * Math.PI * frequency * it / rate)).toInt().toByte() }
        repeat(seconds) { out.write(second) }
        return out.toByteArray()
    }
}
