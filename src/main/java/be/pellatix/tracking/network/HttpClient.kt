package be.pellatix.tracking.network

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaType
import java.io.IOException

/** The request could not be made or its answer not read. */
class RequestException(cause: Throwable) : Exception(cause)

/** The server answered with a status other than 2xx. */
class ResponseException(val code: Int, message: String) : Exception("$code $message")

/**
 * Posts a body and returns the answer's body, null when it has none.
 */
class HttpClient(private val client: OkHttpClient = OkHttpClient()) {

    fun post(host: String, headers: Map<String, String>, body: String, mediaType: String): String? {
        val request = Request.Builder()
            .url(host)
            .apply { headers.forEach { (name, value) -> header(name, value) } }
            .post(body.toRequestBody(mediaType.toMediaType()))
            .build()
        try {
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw ResponseException(response.code, response.message)
                return response.body?.string()?.takeIf { it.isNotEmpty() }
            }
        } catch (e: IOException) {
            throw RequestException(e)
        }
    }
}
