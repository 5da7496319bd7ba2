package nl.teltetro.ui.login

import nl.teltetro.app.standInServers
import android.app.Application
import android.app.Notification
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.myq.MyQFragment
import be.joefm.app.R
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.app.nextStarted
import nl.teltetro.app.shown
import nl.teltetro.ui.main.MainActivity
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Sign-in from the profile: its login button opens LoginActivity, whose web view shows the OIDC
 * form (a name typed in); the PKCE code exchange and the API's session_tokens exchange follow,
 * the screen closes and the profile shows the member.
 */
@RunWith(AppRunner::class)
class LoginTest {

    @Test
    fun signingInFromTheProfileShowsTheMember() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        val main = follow(Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
            .setPackage(app.packageName), MainActivity::class.java)
        signInOnTheProfile(main, "Anna", "anna@example.org")
        idleUntil { main.findViewById<TextView>(R.id.nameTextView).isShown }
        assertEquals("Anna", main.findViewById<TextView>(R.id.nameTextView).text.toString())
    }

}

/**
 * Once the profile shows in [main]: its login button opens LoginActivity, whose web view shows the OIDC form;
 * [name] and [email] are typed in and sent as a user would, and the screen closes.
 */
fun signInOnTheProfile(main: MainActivity, name: String, email: String) {
    idleUntil { main.shown(MyQFragment::class.java) != null }
    main.findViewById<View>(R.id.loginButton).performClick()
    val login = follow(nextStarted()!!, LoginActivity::class.java)
    val webView = login.findViewById<FrameLayout>(R.id.container).getChildAt(0) as WebView

    // The user types their name and e-mail into the form that the authorize page shows.
    val authorize = shadowOf(webView).lastLoadedUrl.toHttpUrl()
    val form = FormBody.Builder().apply {
        listOf("client_id", "redirect_uri", "state", "code_challenge", "nonce").forEach { add(it, authorize.queryParameter(it).orEmpty()) }
    }.add("given_name", name).add("email", email).build()
    val redirect = OkHttpClient.Builder().followRedirects(false).build()
        .newCall(Request.Builder().url(standInServers.url + "/authorize").post(form).build()).execute().header("Location")
    assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect))
    idleUntil { login.isFinishing }
}
