/*
 * Models the outcome of a login. A login either succeeds with three token strings or fails as one
 * of several error subclasses, each of which fixes its own ErrorCode and message. A successful
 * TokenResult converts directly into a LoginSuccess.
 */
package net.pellatix.pipoidcsdk.client

sealed class LoginResult {
    data class LoginSuccess(val idToken: String, val accessToken: String, val refreshToken: String) :
        LoginResult() {
        /**
         * Copies the three tokens out of a parsed token response, so callers don't need to map the
         * fields by hand.
         */
        constructor(tokens: TokenResult.Success) : this(
            idToken = tokens.idToken,
            accessToken = tokens.accessToken,
            refreshToken = tokens.refreshToken
        )
    }

    /**
     * The error code and message are private and have no getter in this class; only the optional
     * exception is exposed, through getException.
     */
    sealed class LoginError(private val errorCode: ErrorCode, private val message: String, private val exception: Exception?) :
        LoginResult() {
        fun getException(): Exception? {
            return exception
        }

        class ExternalUrlError(exception: Exception) :
            LoginError(ErrorCode.UNKNOWN_ERROR, "Error in opening external url out of the loginWebView", exception)

        class NoInternetError : LoginError(ErrorCode.NO_INTERNET, "No internet", null)

        class AccountRegistrationError :
            LoginError(ErrorCode.ACCOUNT_REGISTRATION_NOT_ALLOWED, "Account registration is not allowed for your clientId", null)

        /**
         * The given text is appended after a fixed prefix, so the message "timeout" becomes
         * "Failed to exchange code for token: timeout".
         */
        class TokenExchangeError(message: String) :
            LoginError(ErrorCode.TOKEN_EXCHANGE_FAILED, "Failed to exchange code for token: $message", null)
    }
}
