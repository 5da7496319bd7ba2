package oidc

import android.app.Activity
import android.util.Log
import android.webkit.WebView
import interactive.InteractiveParams
import app.oidc.AnalyticsDelegate
import app.oidc.AuthMethodChecker
import app.oidc.AuthorizeUrlBuilder
import app.oidc.OidcWebViewBuilder
import net.pellatix.pipoidcsdk.client.LoginResult
import net.pellatix.pipoidcsdk.client.OidcClient

/**
 * The main Pip Oidc class
 * 
 * @property clientId Clients unique  application ID
 * @property oidcRestClient the client to authenticate
 * @property oidcWebViewBuilder initialized webview builder
 * @property analyticsService to track authorization events
 */
object PipOidc {
    /**
     * Reading any of these lateinit properties before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var oidcWebViewBuilder: OidcWebViewBuilder
        private set
    lateinit var analyticsService: AuthMethodChecker
    lateinit var oidcRestClient: OidcClient
        private set

    /**
     * Empty until init succeeds, and checkInitialized treats a blank value as not initialized.
     */
    private var clientId: String = ""
    private var baseUrl: String = ""

    /**
     * Makes sure 'init' was called before calling a PiP OIDC endpoint
     * 
     * @throws IllegalStateException in case no clientId is set
     */
    private fun checkInitialized() {
        // init assigns clientId only after it passes the blank check, so a blank value here means
        // init has not completed.
        if (clientId.isBlank()) {
            throw IllegalStateException("You need to call the 'init' method before calling this method")
        }
    }

    /**
     * Builds the authorize request
     * 
     * @param requestInfo appearance and query params for the request
     * @param codeChallenge that was generated PKCE
     */
    private fun buildAuthorizeRequest(requestInfo: InteractiveParams, codeChallenge: String): AuthorizeUrlBuilder {
        return AuthorizeUrlBuilder(
            baseUrl = baseUrl,
            clientId = clientId,
            codeChallenge = codeChallenge
        ).apply {
            // Appearance and extra query parameters are optional and only added when present.
            if (requestInfo.appearance != null) {
                this.withAppearance(requestInfo.appearance)
            }

            if (requestInfo.additionalQueryParameters != null) {
                this.withAdditionalQueryParameters(requestInfo.additionalQueryParameters)
            }
        }
    }

    /**
     * Opens a webview that opens the login form
     */
    internal fun openLoginWebView(
        activity: Activity,
        requestInfo: InteractiveParams.Interactive,
        loginSuccessCallback: (LoginResult.LoginSuccess) -> Unit,
        loginErrorCallback: (LoginResult.LoginError) -> Unit
    ): WebView {
        checkInitialized()
        // Each login gets a fresh PKCE pair. Only the challenge goes into the authorize URL. The
        // verifier stays with the webview for the later code exchange.
        val pkceCodes = PkceCodes()
        val authUrl = buildAuthorizeRequest(requestInfo,pkceCodes.codeChallenge).build()
        Log.d("PIPOIDC_MODULE", "opening login webview for $authUrl")
        return oidcWebViewBuilder.createWebView(
            activity = activity,
            loginSuccessCallback = loginSuccessCallback,
            loginErrorCallback = loginErrorCallback,
            url = authUrl,
            codeVerifier = pkceCodes.codeVerifier
        )
    }

    /**
     * Initializes the OidcWebViewBuilder class
     */
    fun init(init: Builder.() -> Unit) {
        val builder = Builder().apply(init)

        // Both checks run before any field is assigned, so a rejected init leaves the earlier
        // configuration untouched.
        if (builder.baseUrl.isBlank()) throw IllegalArgumentException("'baseURL' cannot be empty")
        if (builder.clientId.isBlank()) throw IllegalArgumentException("A valid 'clientId' is required")

        clientId = builder.clientId
        baseUrl = builder.baseUrl

        // One AuthMethodChecker instance is shared by the rest client and the webview builder.
        analyticsService = AuthMethodChecker(builder.analyticsDelegate)

        oidcRestClient = OidcClient(
            baseUrl = baseUrl,
            analyticsService = analyticsService,
            clientId = clientId
        )

        // This must come after oidcRestClient is built, because that client is passed in.
        oidcWebViewBuilder = OidcWebViewBuilder(
            analyticsDelegate = builder.analyticsDelegate,
            analyticsService = analyticsService,
            oidcRestClient = oidcRestClient,
            baseUrl = baseUrl,
            clientId = clientId
        )
    }

    data class Builder(
        var clientId: String = "",
        var baseUrl: String = "",
        val analyticsDelegate: AnalyticsDelegate? = null
    )
}
