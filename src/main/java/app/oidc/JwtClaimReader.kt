/*
 * Parses a signed JWT and returns one claim, or false when that claim is absent.
 */
package app.oidc

import com.nimbusds.jwt.SignedJWT

internal class JwtClaimReader {

    /*
    * Extract a JWT claim's value
    * */
    @Suppress("UNCHECKED_CAST")
    fun getClaim(token: String, claimName: String): Any =
        SignedJWT.parse(token)
            .jwtClaimsSet.getClaim(claimName) ?: false
}
