/*
 * Declares a Retrofit form-encoded POST to /token that sends an authorization code and its
 * code_verifier, and parses the reply as TokenResult.Success.
 */
package net.pellatix.pipoidcsdk.client

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

internal interface TokenApi {

    @FormUrlEncoded
    @POST("/token")
    fun exchangeCodeForTokens(
        @Field("code") code: String,
        @Field("code_verifier") codeVerifier: String,
        @Field("client_id") clientId: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("grant_type") grantType: String? = "authorization_code"
    ): Call<TokenResult.Success>
}
