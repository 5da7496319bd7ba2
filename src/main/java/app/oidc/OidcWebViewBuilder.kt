package app.oidc

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.LabeledIntent
import android.net.Uri
import android.os.Build
import android.os.Message
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.pellatix.pipoidcsdk.client.LoginResult
import net.pellatix.pipoidcsdk.client.OidcClient
import net.pellatix.pipoidcsdk.client.TokenResult
import be.joefm.app.R
import oidc.RedirectUri
import oidc.WebViewErrorChecker
import java.net.URL

class OidcWebViewBuilder(analyticsDelegate: AnalyticsDelegate?,
                         private val analyticsService: AuthMethodChecker,
                         private val oidcRestClient: OidcClient,
                         private val baseUrl: String,
                         private val clientId: String
) {

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    internal fun createWebView(
        activity: Activity,
        loginSuccessCallback: (LoginResult.LoginSuccess) -> Unit,
        loginErrorCallback: (LoginResult.LoginError) -> Unit,
        url: URL,
        codeVerifier: String,
        ): WebView {
        // The fallback builds the view on the application context, which is not an Activity.
        val webView = try {
            WebView(activity)
        } catch (e: Exception) {
            // Error creating webView, fallback to app context webView
            Log.e("PIPOIDC_MODULE", "Error creating login webview, fallback to app context webview", e)
            WebView(activity.applicationContext)
        }
        webView.settings.javaScriptEnabled = true
        // Multiple-window support makes the WebView call PopupWindowClient.onCreateWindow when the
        // page opens a new window.
        webView.settings.setSupportMultipleWindows(true)

        webView.webViewClient = createWebViewClient(activity, codeVerifier, loginSuccessCallback, loginErrorCallback)
        webView.webChromeClient = createWebChromeClient(loginErrorCallback)

        // Allow communication between JavaScript and Android
        webView.addJavascriptInterface(AnalyticsBridge(activity, null), "MobileAnalytics")

        // Loading starts only after both clients are set, so the first redirect is already
        // intercepted.
        webView.loadUrl(url.toString())
        return webView
    }

    private fun handleRedirectUri(
        context: Activity,
        loginSuccessCallback: (LoginResult.LoginSuccess) -> Unit,
        loginErrorCallback: (LoginResult.LoginError) -> Unit,
        url: Uri,
        clientId: String,
        codeVerifier: String,
    ): Boolean {
        Log.d("PIPOIDC_MODULE", "Intercepted url: $url")
        if ((url.host == "callback") && (url.scheme == "pipoidc") && (url.path == "/$clientId")  && (url.getQueryParameter("error") != null)) {
            val error = url.getQueryParameter("error")
            Log.d("PIPOIDC_MODULE", "Identified error: $error")
            when (error) {
                "account_selection_required" -> {
                    Log.d("PIPOIDC_MODULE", "Raising account_selection_required error")
                    loginErrorCallback(LoginResult.LoginError.AccountRegistrationError())
                }
            }
        }
        // A callback with a code returns true straight away so the WebView does not try to load
        // the custom scheme, while the token exchange runs on Dispatchers.IO.
        if ((url.host == "callback") && (url.scheme == "pipoidc") && (url.path == "/$clientId")  && (url.getQueryParameter("code") != null)) {
            val code = url.getQueryParameter("code")
            // Both callbacks are invoked on an IO thread, so callers must move to the main thread
            // before touching UI.
            GlobalScope.launch(Dispatchers.IO) {
                val tokens = when (code) {
                    null -> null
                    else -> {
                        // The AuthMethodChecker is passed to the client together with the code,
                        // the PKCE verifier and the same redirect URI that was sent in the
                        // authorize request.
                        analyticsService.let { authMethodChecker ->
                            oidcRestClient.exchangeCodeForTokens(
                                code,
                                codeVerifier,
                                RedirectUri(clientId).toString(),
                                authMethodChecker
                            )
                        }
                    }
                }
                tokens?.let {
                    when (it) {
                        is TokenResult.Success -> {
                            loginSuccessCallback(LoginResult.LoginSuccess(it))
                        }
                        is TokenResult.TokenError -> {
                            loginErrorCallback(LoginResult.LoginError.TokenExchangeError(it.message))
                        }
                    }
                }
            }
            return true
        }
        // Only this exact URI is handled; its result tells the WebView whether the navigation was
        // consumed.
        if (url == Uri.parse("mail://inbox")) {
            return openEmailApp(context)
        }
        // False lets the WebView load the URL itself.
        return false
    }

    private fun createWebChromeClient(loginErrorCallback: (LoginResult.LoginError) -> Unit): WebChromeClient {
        return PopupWindowClient(loginErrorCallback)
    }

    private fun createWebViewClient(context: Activity, codeVerifier: String, loginSuccessCallback: (LoginResult.LoginSuccess) -> Unit, loginErrorCallback: (LoginResult.LoginError) -> Unit): WebViewClient {
        return object : WebViewClient() {
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // This overload is used from API 24 on; a null request is not intercepted.
                return (request?.let { handleRedirectUri(context, loginSuccessCallback, loginErrorCallback, it.url, clientId, codeVerifier) }) ?: false
            }

            /**
             * Older overload taking the URL as a string, routed through the same handler.
             */
            override fun shouldOverrideUrlLoading(webview: WebView?, url: String?): Boolean {
                val uri = Uri.parse(url)
                return handleRedirectUri(context, loginSuccessCallback, loginErrorCallback, uri, clientId, codeVerifier)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                super.onReceivedError(view, request, error)
                // Load errors are reported only when the device is offline; other failed loads
                // leave the page as it is.
                if (!WebViewErrorChecker.isOnline(view?.context)) {
                    loginErrorCallback(LoginResult.LoginError.NoInternetError())
                }
            }
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun openEmailChooser(context: Activity): Boolean {
        return try {
            // Lists every app that handles mailto:, then launches each one through its launcher
            // intent rather than a compose screen.
            val email = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"))
            val pm = context.packageManager
            val activities = pm.queryIntentActivities(email, 0)
            if (activities.size > 0) {
                // The first match is the chooser's main target; with three matches, indices 1 and
                // 2 become extra initial entries labelled by package name and app label.
                val launchIntent = pm.getLaunchIntentForPackage(activities[0].activityInfo.packageName)
                val chooser = Intent.createChooser(launchIntent, context.getString(R.string.pip_oidc_email_chooser))
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, (1 until activities.size)
                    .map {
                        val info = activities[it]
                        val packageName = info.activityInfo.packageName
                        val launchIntent = pm.getLaunchIntentForPackage(packageName)
                        LabeledIntent(launchIntent, packageName, info.loadLabel(pm), info.icon)
                    }
                    .toTypedArray())
                context.startActivity(chooser)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            // Any failure, including a missing launch intent, reports false.
            false
        }
    }

    private fun openEmailApp(context: Activity): Boolean {
        return try {
            // Opens the default email app's main screen in a new task kept out of recents; if no
            // app declares that category, the chooser is tried.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_APP_EMAIL)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            openEmailChooser(context)
        }
    }

    /**
     * Sends new-window requests to an external app instead of a new WebView window.
     */
    class PopupWindowClient(private val loginErrorCallback: (LoginResult.LoginError) -> Unit) : WebChromeClient() {
        override fun onCreateWindow(
            webview: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            try {
                val hitTestResult = webview?.hitTestResult
                // The hit-test extra is the URL of the link that was touched; a null value or a
                // missing handler ends in the catch.
                val data = hitTestResult?.extra
                val context = webview?.context
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
                context?.startActivity(intent)
            } catch (err: Exception) {
                Log.e("PIPOIDC_MODULE", "error in opening external url out of the loginWebview: $err")
                loginErrorCallback(LoginResult.LoginError.ExternalUrlError(err))
            }
            // False means no child window is created, so resultMsg is never sent.
            return false
        }
    }
}
