// Stand-in for the OIDC sign-in server (https://login2.brand.example): a plain login form, the authorize redirect with a code, and the PKCE token endpoint.
package stubs.server

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * GET /authorize shows a form for the name and e-mail of whoever signs in; posting it redirects to the app's
 * redirect_uri (`pipoidc://callback/<clientId>`) with a one-time code. POST /token exchanges that code, checked
 * against the PKCE challenge, for an access token, a refresh token and an id token (a JWT, HS256) naming the user;
 * the content API's session_tokens stand-in accepts that id token.
 */
internal class SignIn(private val state: State) {

    private val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val codes = HashMap<String, Map<String, String>>()
    private val refreshTokens = HashMap<String, Map<String, String>>()
    private val b64 = Base64.getUrlEncoder().withoutPadding()

    fun handle(r: RecordedRequest, path: String): MockResponse = when {
        path == "/authorize" && r.method == "GET" -> page(listOf("client_id", "redirect_uri", "state", "code_challenge", "nonce")
            .associateWith { r.query(it).orEmpty() }, null)
        path == "/authorize" && r.method == "POST" -> login(r.parseBody().fields)
        path == "/token" && r.method == "POST" -> token(r.parseBody().fields)
        else -> error(404, "No sign-in endpoint ${r.method} $path")
    }

    private fun page(hidden: Map<String, String>, problem: String?): MockResponse = MockResponse()
        .setHeader("Content-Type", "text/html; charset=utf-8").setBody(
            "<!DOCTYPE html><html><head><title>Inloggen</title></head><body><h1>Inloggen</h1>" +
                (problem?.let { "<p class=\"error\">$it</p>" } ?: "") +
                "<form method=\"post\" action=\"/authorize\">" +
                hidden.entries.joinToString("") { (k, v) -> "<input type=\"hidden\" name=\"$k\" value=\"${v.replace("\"", "&quot;")}\">" } +
                "<label>Voornaam <input name=\"given_name\" required></label><label>Achternaam <input name=\"family_name\"></label>" +
                "<label>E-mail <input name=\"email\" type=\"email\" required></label><button type=\"submit\">Inloggen</button></form></body></html>")

    private fun login(form: Map<String, String>): MockResponse {
        val hidden = listOf("client_id", "redirect_uri", "state", "code_challenge", "nonce").associateWith { form[it].orEmpty() }
        if (form["given_name"].isNullOrBlank() || form["email"].isNullOrBlank()) return page(hidden, "Vul je voornaam en e-mail in.")
        val code = UUID.randomUUID().toString()
        codes[code] = form
        val redirect = hidden.getValue("redirect_uri")
        return MockResponse().setResponseCode(302)
            .setHeader("Location", redirect + (if ('?' in redirect) "&" else "?") + "code=$code&state=${hidden["state"]}")
    }

    private fun token(form: Map<String, String>): MockResponse {
        if (form["grant_type"] == "refresh_token") {
            // A refresh token works once: it is removed here, and tokens() stores a new one. The
            // answer drops id_token, so a refresh gives only a new access token and refresh token.
            val user = refreshTokens.remove(form["refresh_token"]) ?: return oidcError("invalid_grant", "Unknown refresh token")
            return jsonResponse(tokens(user) - "id_token")
        }
        val login = codes.remove(form["code"]) ?: return oidcError("invalid_grant", "Unknown or used code")
        if (login["client_id"] != form["client_id"] || login["redirect_uri"] != form["redirect_uri"]) return oidcError("invalid_grant", "Client or redirect does not match")
        val challenge = b64.encodeToString(MessageDigest.getInstance("SHA-256").digest(form["code_verifier"].orEmpty().toByteArray()))
        if (challenge != login["code_challenge"]) return oidcError("invalid_grant", "PKCE verification failed")
        return jsonResponse(tokens(login))
    }

    private fun tokens(user: Map<String, String>): Map<String, String> {
        val email = user.getValue("email").trim().lowercase()
        val now = System.currentTimeMillis() / 1000
        val sub = "pip-" + MessageDigest.getInstance("SHA-256").digest(email.toByteArray()).take(8).joinToString("") { "%02x".format(it) }
        val refresh = UUID.randomUUID().toString()
        refreshTokens[refresh] = user
        return mapOf(
            "access_token" to jwt(mapOf("iss" to state.base, "sub" to sub, "aud" to user["client_id"], "iat" to now, "exp" to now + 3600, "scope" to "openid email profile")),
            "refresh_token" to refresh,
            "id_token" to jwt(mapOf("iss" to state.base, "sub" to sub, "aud" to user["client_id"], "iat" to now, "exp" to now + 3600,
                "nonce" to user["nonce"], "email" to email, "given_name" to user["given_name"]?.trim(), "family_name" to user["family_name"]?.trim().orEmpty(),
                "name" to "${user["given_name"]?.trim()} ${user["family_name"]?.trim().orEmpty()}".trim(), "amr" to listOf("pwd"))),
        )
    }

    private fun sign(text: String) = b64.encodeToString(Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(text.toByteArray()))

    private fun jwt(claims: Map<String, Any?>): String {
        val body = b64.encodeToString(json(mapOf("alg" to "HS256", "typ" to "JWT")).toByteArray()) + "." + b64.encodeToString(json(claims).toByteArray())
        return body + "." + sign(body)
    }

    /** The claims of an id token this stand-in signed and that has not expired, else null. */
    fun verify(token: String): Obj? {
        val parts = token.split('.')
        if (parts.size != 3 || sign(parts[0] + "." + parts[1]) != parts[2]) return null
        val claims = parseJson(String(Base64.getUrlDecoder().decode(parts[1]))).obj()
        // Only the signature and exp are checked. iss, aud and nonce are not compared, so any
        // unexpired token this instance signed passes, whatever client it was issued to.
        return claims.takeIf { (it.num("exp") ?: 0.0) * 1000 > System.currentTimeMillis() }
    }

    private fun oidcError(error: String, description: String) = jsonResponse(mapOf("error" to error, "error_description" to description), 400)
}
