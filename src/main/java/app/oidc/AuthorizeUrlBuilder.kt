/*
 * Builds the authorize URL for an OIDC authorization-code request with PKCE from a base URL,
 * client id and S256 code challenge. The fixed parameters are added first, then the optional
 * appearance and extra parameters, then the redirect URI and, for silent requests, prompt=none.
 * The two with-methods change this same instance and return it, so calls can be chained before
 * build().
 */
package app.oidc

import android.util.Base64
import app.theme.Theme
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import oidc.RedirectUri
import java.net.URL

data class AuthorizeUrlBuilder(
    private val baseUrl: String,
    private val clientId: String,
    private val token: String? = null,
    private val interactive: Boolean = true,
    private val codeChallenge: String,
    var appearance: Theme? = null,
    var additionalQueryParameters: HashMap<String, String>? = null
)
{
    /**
     * Replaces any earlier map rather than merging into it.
     */
    fun withAdditionalQueryParameters(queryParameters: HashMap<String, String>?): AuthorizeUrlBuilder {
        this.additionalQueryParameters = queryParameters
        return this
    }

    fun withAppearance(appearance: Theme?): AuthorizeUrlBuilder {
        this.appearance = appearance
        return this
    }

    fun build(): URL {
        // The !! throws if baseUrl is not a valid http or https URL; addPathSegment appends
        // "authorize" after the base URL's existing path.
        val urlBuilder = baseUrl.toHttpUrlOrNull()!!.newBuilder()
            .addPathSegment("authorize")
            .addQueryParameter("client_id", clientId)
            .addQueryParameter("response_type", "code")
            .addQueryParameter("scope", "openid email profile address phone")
            .addQueryParameter("nonce", "1550073732654")
            .addQueryParameter("sdkVersion", "3.6.3")
            .addQueryParameter("code_challenge", codeChallenge)
            .addQueryParameter("code_challenge_method", "S256")
            .addQueryParameter("state", Base64.encodeToString(clientId.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP))

        appearance?.let {
            urlBuilder.addQueryParameter("appearance", it.name)
        }

        // addQueryParameter appends, so a key that is already present, such as scope, is sent
        // twice rather than replaced.
        additionalQueryParameters?.forEach { (key, value) ->
            urlBuilder.addQueryParameter(key, value)
        }

        /*
         * The redirect URI is where the user will be redirected when the process is completed.
         */
        urlBuilder.addQueryParameter("redirect_uri", RedirectUri(clientId).toString())

        // prompt=none asks the server not to show any login UI for this request.
        if (!interactive) {
            urlBuilder.addQueryParameter("prompt", "none")
        }

        return urlBuilder.build().toUrl()
    }
}
