// Stand-in servers' plumbing: JSON in and out, dates, form and multipart bodies, responses.
package stubs.server

import com.squareup.moshi.Moshi
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal typealias Obj = Map<String, Any?>

private val anyAdapter = Moshi.Builder().build().adapter(Any::class.java)

internal fun parseJson(text: String): Any? = anyAdapter.fromJson(text)

/** Writes maps, lists, strings, numbers and booleans; whole numbers are written without a fraction. */
internal fun json(value: Any?): String = StringBuilder().also { write(it, value) }.toString()

private fun write(sb: StringBuilder, v: Any?) {
    when (v) {
        null -> sb.append("null")
        is String -> quote(sb, v)
        is Boolean, is Int, is Long -> sb.append(v)
        is Number -> v.toDouble().let { if (it == Math.rint(it) && Math.abs(it) < 1e15) sb.append(it.toLong()) else sb.append(it) }
        is Map<*, *> -> {
            sb.append('{')
            v.entries.forEachIndexed { i, (k, x) -> if (i > 0) sb.append(','); quote(sb, k.toString()); sb.append(':'); write(sb, x) }
            sb.append('}')
        }
        is Iterable<*> -> {
            sb.append('[')
            v.forEachIndexed { i, x -> if (i > 0) sb.append(','); write(sb, x) }
            sb.append(']')
        }
        else -> quote(sb, v.toString())
    }
}

private fun quote(sb: StringBuilder, s: String) {
    sb.append('"')
    for (c in s) when {
        c == '"' -> sb.append("\\\"")
        c == '\\' -> sb.append("\\\\")
        c == '\n' -> sb.append("\\n")
        c < ' ' -> sb.append(String.format("\\u%04x", c.code))
        else -> sb.append(c)
    }
    sb.append('"')
}

@Suppress("UNCHECKED_CAST")
internal fun Any?.obj(): Obj = this as Obj
internal fun Obj.str(key: String): String? = this[key]?.toString()
internal fun Obj.num(key: String): Double? = (this[key] as? Number)?.toDouble()
internal fun Obj.int(key: String): Int? = num(key)?.toInt()
internal fun Obj.list(key: String): List<Any?> = this[key] as? List<Any?> ?: emptyList()
internal fun Obj.objs(key: String): List<Obj> = list(key).map { it.obj() }

/** RFC 3339 in UTC with milliseconds, as the app's Rfc3339DateJsonAdapter reads it. */
internal fun iso(ms: Long): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(ms)

private val dateRegex = Regex("""(\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d)(?:\.\d+)?(Z|[+-]\d\d:?\d\d)?""")

/** Reads the dates the app sends in queries: RFC 3339, its own "yyyy-MM-dd'T'HH:mm:ss.sssZ" form, or epoch millis. */
internal fun parseDate(s: String?): Long? {
    if (s.isNullOrBlank()) return null
    s.toLongOrNull()?.let { return it }
    val m = dateRegex.find(s) ?: return null
    // The offset is rewritten for SimpleDateFormat's Z pattern: "Z" or no offset becomes "+0000"
    // and "+01:00" becomes "+0100". The fraction of a second is not part of group 1, so
    // "2024-01-01T12:00:00.750Z" reads as 12:00:00.000 UTC and loses its milliseconds.
    val zone = m.groupValues[2].let { if (it.isEmpty() || it == "Z") "+0000" else it.replace(":", "") }
    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(m.groupValues[1] + zone)?.time
}

/** An uploaded file: its bytes, content type and file name. */
internal class Upload(val bytes: ByteArray, val type: String, val fileName: String?)

/** A request's body as fields (url-encoded form or the text parts of a multipart body) and files. */
internal class Body(val fields: Map<String, String>, val files: Map<String, Upload>)

internal fun RecordedRequest.parseBody(): Body {
    val type = getHeader("Content-Type").orEmpty()
    val bytes = body.readByteArray()
    if (type.startsWith("multipart/")) {
        val fields = HashMap<String, String>()
        val files = HashMap<String, Upload>()
        MultipartReader(Buffer().write(bytes), type.substringAfter("boundary=").substringBefore(';').trim('"')).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("""name="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: continue
                val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                val data = part.body.readByteArray()
                val partType = part.headers["Content-Type"]
                if (fileName == null) {
                    fields[name] = String(data).let { if (partType?.contains("json") == true) parseJson(it) as? String ?: it else it }
                } else {
                    files[name] = Upload(data, partType ?: "application/octet-stream", fileName)
                }
            }
        }
        return Body(fields, files)
    }
    val fields = String(bytes).split('&').filter { it.contains('=') }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }
    return Body(fields, emptyMap())
}

internal fun RecordedRequest.query(name: String): String? = requestUrl?.queryParameter(name)

internal fun jsonResponse(value: Any?, code: Int = 200): MockResponse =
    MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8").setBody(json(value))

internal fun error(code: Int, message: String): MockResponse = jsonResponse(mapOf("errors" to mapOf("content" to listOf(message))), code)

internal fun noContent(): MockResponse = MockResponse().setResponseCode(204)

internal fun bytesResponse(bytes: ByteArray, type: String): MockResponse =
    MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(bytes))
