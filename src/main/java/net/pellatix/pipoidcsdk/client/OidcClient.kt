/*
 * Performs the OIDC authorization-code exchange against a token endpoint and turns the HTTP
 * outcome into a TokenResult. An OkHttp client that follows redirects and keeps SSO cookies backs
 * a Retrofit TokenApi, which is built from the base URL with Moshi conversion.
 * exchangeCodeForTokens calls that API synchronously and passes a successful body to the optional
 * AuthMethodChecker before returning it. A non-2xx response becomes UnknownError holding the raw
 * error body, an I/O failure becomes NetworkError, and any other exception becomes UnknownError
 * carrying that exception.
 */
package net.pellatix.pipoidcsdk.client

import app.oidc.AuthMethodChecker
import android.util.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.IOException
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class OidcClient(private val baseUrl: String, private val analyticsService: AuthMethodChecker, private val clientId: String) {
    /**
     * A single cookie jar lives as long as this client, so cookies saved from one response are
     * available to later requests made through the same client.
     */
    private val httpClient =
        OkHttpClient.Builder().followRedirects(true).cookieJar(SsoCookieJar()).build()
    private val oidcErrorAdapter: JsonAdapter<OidcErrorResponse> = Moshi.Builder().build().adapter(OidcErrorResponse::class.java)
    private val tokenRefreshErrorAdapter: JsonAdapter<TokenRefreshErrorResponse> =
        Moshi.Builder().build().adapter(TokenRefreshErrorResponse::class.java)
    private val oidcService: TokenApi = Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(MoshiConverterFactory.create())
        .client(httpClient).build().create(TokenApi::class.java)

    /**
     * Blocks the calling thread through execute(), so on Android it must not be called from the
     * main thread.
     */
    fun exchangeCodeForTokens(
        code: String,
        codeVerifier: String,
        redirectUri: String,
        analyticsService: AuthMethodChecker?
    ): TokenResult {
        println("Exchange code for tokens: code:***, verifier:***, redirect:$redirectUri, clientIt:$clientId")
        try {
            val tokenResponse = oidcService.exchangeCodeForTokens(
                code, codeVerifier, clientId, redirectUri
            ).execute()
            println("token response: $tokenResponse")
            if (tokenResponse.isSuccessful) {
                // A 2xx response with no body is treated as a failure: the thrown Exception is
                // caught below and returned as UnknownError.
                val body = tokenResponse.body()
                    ?: throw Exception("Successful token call has no body")
                // The method parameter shadows the constructor property of the same name, so
                // passing null skips this check.
                analyticsService?.hasAmrClaim(body, clientId)
                return body
            } else {
                println(tokenResponse.message())
                val errorBodyString = tokenResponse.errorBody()
                // string() consumes the error body, so it can be read only once; if there is no
                // body, the message contains the text "null".
                val errorBody = errorBodyString?.string()
                println("token authorization_code call failed: $errorBody")
                return TokenResult.TokenError.UnknownError(
                    "Exception when calling token endpoint: $errorBody", null
                )
            }
        } catch (e: IOException) {
            // This catch must stay before the general Exception catch, so that connection failures
            // map to NetworkError rather than UnknownError.
            return TokenResult.TokenError.NetworkError(e)
        } catch (e: Exception) {
            Log.w("PIPOIDC_MODULE", "Exception when performing code exchange: " + e.message, e)
            return TokenResult.TokenError.UnknownError(
                "Exception when performing code exchange: " + e.message,
                e
            )
        }
    }

    /**
     * Holds at most one list of cookies, and each qualifying response replaces that list wholesale
     * rather than merging cookies by name or domain.
     */
    internal class SsoCookieJar : CookieJar {
        private var cookies: MutableList<Cookie>? = null
        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            // Stored cookies are only sent to paths containing "sso"
            val urlString = url.encodedPath
            // This is a plain substring test, so "sso" anywhere in the string from url.encodedPath
            // qualifies.
            if (urlString.contains("sso")) {
                // The local copy lets the nullable var be smart-cast to non-null.
                val cookiesToReturn = cookies
                if (cookiesToReturn != null) {
                    return cookiesToReturn
                }
            }
            return emptyList()
        }

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // Only cookies from paths containing "sso" are kept
            val urlString = url.encodedPath
            if (urlString.contains("sso")) {
                // Copies the list, so later changes to the list that OkHttp passed in don't affect
                // what is stored.
                this.cookies = ArrayList(cookies)
            }
        }
    }
}
