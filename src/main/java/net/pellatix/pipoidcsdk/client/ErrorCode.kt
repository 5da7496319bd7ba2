/*
 * Maps each kind of OIDC failure to a fixed code string of the form OIDC-NNN. The string is held
 * in a private property, and LoginError and TokenError each carry one of these values.
 */
package net.pellatix.pipoidcsdk.client

enum class ErrorCode(private val errorCode: String) {
    NOT_LOGGED_IN("OIDC-001"),
    INVALID_CLIENT_ID("OIDC-007"),
    VERIFICATION_TOKEN_EXPIRED("OIDC-046"),
    VERIFICATION_TOKEN_INVALID("OIDC-047"),
    DEVICE_FLOW_USER_CODE_EXPIRED("OIDC-051"),
    ACCOUNT_REGISTRATION_NOT_ALLOWED("OIDC-060"),
    NO_NETWORK("OIDC-991"),
    UNAUTHORIZED_CLIENT("OIDC-992"),
    INVALID_REQUEST("OIDC-993"),
    INVALID_GRANT("OIDC-994"),
    TOKEN_EXCHANGE_FAILED("OIDC-995"),
    NO_INTERNET("OIDC-996"),
    ACCESS_DENIED("OIDC-997"),
    DEVICE_FLOW_TOKEN_ACCESS_DENIED("OIDC-998"),
    UNKNOWN_ERROR("OIDC-999");
}
