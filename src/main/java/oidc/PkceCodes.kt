/*
 * Each instance creates a new PKCE pair: a verifier from 32 secure random bytes, and its SHA-256
 * challenge. Both are URL-safe base64 with no padding or line breaks.
 */
package oidc

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

class PkceCodes {
    /**
     * 32 bytes encode to a 43-character verifier.
     */
    val codeVerifier: String = Base64
        .encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) }, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    val codeChallenge: String = run {
        val bytes = codeVerifier.toByteArray()
        val messageDigest = MessageDigest.getInstance("SHA-256")
        messageDigest.update(bytes, 0, bytes.size)
        val digested = messageDigest.digest()
        Base64.encodeToString(digested, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
