package nl.teltetro.ui.login

import android.app.Activity
import app.oidc.JwtClaimReader
import app.theme.Theme
import interactive.InteractiveParams
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import net.pellatix.pipoidcsdk.client.LoginResult
import oidc.PipOidc
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/**
 * The login web view opens the OIDC authorize page; the redirect that the sign-in form gives back
 * is exchanged (PKCE) for the tokens of the user who typed their name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SignInTest {

    @Test
    fun theFormsRedirectGivesTheIdTokenOfTheUser() = StandInServers.start().use { servers ->
        PipOidc.init { clientId = "joefm-app"; baseUrl = System.getProperty("radio.oidc.url")!! }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val result = CompletableFuture<LoginResult>()
        val webView = PipOidc.openLoginWebView(activity, InteractiveParams.Interactive(Theme.LIGHT, null), { result.complete(it) }, { result.complete(it) })

        // The user fills in the form that the authorize page shows.
        val authorize = shadowOf(webView).lastLoadedUrl.toHttpUrl()
        val form = FormBody.Builder().apply {
            listOf("client_id", "redirect_uri", "state", "code_challenge", "nonce").forEach { add(it, authorize.queryParameter(it).orEmpty()) }
        }.add("given_name", "Anna").add("email", "anna@example.org").build()
        val response = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(servers.url + "/authorize").post(form).build()).execute()

        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, response.header("Location")))
        val success = result.get(10, TimeUnit.SECONDS) as LoginResult.LoginSuccess
        assertEquals("anna@example.org", JwtClaimReader().getClaim(success.idToken, "email"))
    }
}
