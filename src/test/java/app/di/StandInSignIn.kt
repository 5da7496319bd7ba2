/*
 * Signs in through an authorization-code flow with PKCE at the servers named by the system
 * properties radio.oidc.url and radio.api.url, then stores the session. The steps depend on each
 * other in order: the form post to authorize gives a redirect holding a code, the code and
 * verifier give an id token, and that token is exchanged for the app session. Any missing
 * property, header or field throws.
 */
package app.di

import app.session.UserSessionStore
import nl.teltetro.data.user.UserInfo
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Base64

/**
 * Signs a member in at the stand-in servers (login form, PKCE token, session_tokens) and stores
 * the session in [store] as the app's sign-in does.
 */
fun signInAtStandIn(store: UserSessionStore, email: String = "lid@example.com") {
    // Redirects stay off so the Location header of the authorize response can be read.
    val http = OkHttpClient.Builder().followRedirects(false).build()
    fun post(url: String, vararg fields: Pair<String, String>) = http.newCall(Request.Builder().url(url)
        .post(FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()).build()).execute()
    val oidc = System.getProperty("radio.oidc.url")!!.trimEnd('/')
    val verifier = "content-test-verifier-0123456789-abcdefghijklmnop"
    // The S256 challenge is the unpadded base64url SHA-256 of the verifier, which the token call
    // sends back for checking.
    val challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
    val redirect = "pipoidc://callback/app"
    val client = "client_id" to "app"
    val location = post("$oidc/authorize", client, "redirect_uri" to redirect, "state" to "s", "code_challenge" to challenge,
        "nonce" to "n", "given_name" to "Lid", "email" to email).header("Location")!!
    // The scheme becomes http only so toHttpUrl can parse the redirect and give its code.
    val code = location.replace("pipoidc://", "http://").toHttpUrl().queryParameter("code")!!
    val idToken = JSONObject(post("$oidc/token", "grant_type" to "authorization_code", "code" to code, client,
        "redirect_uri" to redirect, "code_verifier" to verifier).body!!.string()).getString("id_token")
    // The exchange object holds uid, profile_id, token and refresh_token.
    val session = JSONObject(post(System.getProperty("radio.api.url")!!.trimEnd('/') + "/session_tokens", "token" to idToken).body!!.string())
        .getJSONObject("exchange")
    store.setUserInfo(UserInfo(session.getString("uid"), session.getInt("profile_id"), session.getString("token"),
        session.getString("refresh_token"), "Lid", null, null, null))
}
