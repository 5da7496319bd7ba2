/*
 * Checks that PkceCodes gives a 43-character verifier whose challenge is the unpadded Base64url
 * encoding of its SHA-256 digest, and that a new instance draws a different verifier.
 */
package oidc

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.security.MessageDigest
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PkceCodesTest {

    @Test
    fun challengeIsTheUnpaddedBase64UrlSha256OfTheVerifier() {
        val codes = PkceCodes()
        // Kotlin's toByteArray encodes the verifier as UTF-8 before hashing.
        val digest = MessageDigest.getInstance("SHA-256").digest(codes.codeVerifier.toByteArray())

        assertEquals(43, codes.codeVerifier.length)
        assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(digest), codes.codeChallenge)
        assertNotEquals(codes.codeVerifier, PkceCodes().codeVerifier)
    }
}
