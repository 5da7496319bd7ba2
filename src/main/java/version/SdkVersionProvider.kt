package version

/**
 * The tracking SDK's own version, sent with the init config request.
 */
fun interface SdkVersionProvider {
    fun provide(): String

    companion object {
        val DEFAULT = SdkVersionProvider { "1.0.0" }
    }
}
