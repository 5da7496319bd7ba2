package oidc

class RedirectUri(private val clientId: String) {

    override fun toString(): String {
        return "pipoidc://callback/$clientId"
    }
}
