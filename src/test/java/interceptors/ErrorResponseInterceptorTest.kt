/*
 * Checks ErrorResponseInterceptor without a network. It is added before a second interceptor that
 * never calls proceed and builds every response itself, so the error interceptor sees exactly that
 * reply. A failed call with server messages must throw ApiErrorException. A failed call with no
 * messages, and any successful call, must return their responses unchanged.
 */
package interceptors

import com.squareup.moshi.Moshi
import nl.teltetro.data.exception.ApiErrorException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ErrorResponseInterceptorTest {

    private val moshi = Moshi.Builder().build()

    /** A client whose "server" answers every call with [code] and [body]. */
    private fun clientAnswering(code: Int, body: String) = OkHttpClient.Builder()
        .addInterceptor(ErrorResponseInterceptor(moshi))
        .addInterceptor { chain ->
            Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message("status $code")
                .body(body.toResponseBody("application/json".toMediaType()))
                .build()
        }
        .build()

    /**
     * The URL is never contacted, since the last interceptor answers the call.
     */
    private fun call(client: OkHttpClient) =
        client.newCall(Request.Builder().url("https://api.radio.example/messages").build()).execute()

    @Test
    fun theFirstServerMessageOfAFailedCallBecomesAnApiError() {
        val client = clientAnswering(
            422,
            """{"errors":{"content":["Your message is too long","Try again later"]},"status":422}"""
        )

        val error = assertThrows(ApiErrorException::class.java) { call(client) }

        // Only the first entry of the content list becomes the message; the second is dropped.
        assertEquals("Your message is too long", error.message)
    }

    @Test
    fun aFailedCallWithoutMessagesAndASuccessfulCallPassThrough() {
        // The 500 with an empty list and the 200 with a message both come back with their own
        // codes instead of throwing.
        assertEquals(500, call(clientAnswering(500, """{"errors":{"content":[]}}""")).code)
        assertEquals(200, call(clientAnswering(200, """{"errors":{"content":["ignored"]}}""")).code)
    }
}
