package app.webcontent

/**
 * Sealed, so a `when` over the two ways of loading a web view must handle both. Every variant
 * carries an id.
 */
sealed interface WebContent {
    val id: Int

    /**
     * Html is a variation of url content where the raw content is given for the web view instead of a url.
     */
    data class Html(
        override val id: Int,
        val data: String,
        val baseUrl: String? = null,
        val mimeType: String? = null,
        val encoding: String? = null,
        val historyUrl: String? = null,
        val width: Int? = null,
        val height: Int? = null
    ) : WebContent

    /**
     * Url is passed to the webview directly as a url to load.
     */
    data class Url(
        override val id: Int,
        val url: String,
        val additionalHttpHeaders: Map<String, String>? = null,
        val width: Int? = null,
        val height: Int? = null
    ) : WebContent
}
