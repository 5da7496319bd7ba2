/*
 * Reports whether an ID token has an amr claim whose first string entry is non-empty; a missing
 * claim reads as false and so yields false.
 */
package app.oidc

import net.pellatix.pipoidcsdk.client.TokenResult

class AuthMethodChecker(analyticsDelegate: AnalyticsDelegate?) {

    companion object {
        private const val AMR_CLAIM_KEY = "amr"
    }

    fun hasAmrClaim(tokens: TokenResult.Success, clientId: String): Boolean {
        return ((JwtClaimReader().getClaim(tokens.idToken, AMR_CLAIM_KEY) as? ArrayList<*>)
            ?.filterIsInstance<String>()
            ?.firstOrNull()
            ?.isNotEmpty() ?: false
                )
    }

}
