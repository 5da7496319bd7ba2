/*
 * Builds image URLs by joining three parts: a base taken from the radio.images.url system property
 * or a built-in default, a fixed path segment, and the given path.
 */
package data

object ImageUrls {
    /**
     * This same object, for callers that reach it through an instance.
     */
    val instance: ImageUrls get() = this

    /**
     * A null path gives null, and the property is read again on every call.
     */
    fun w1200Url(imageUrl: String?) =
        imageUrl?.let { System.getProperty("radio.images.url", "https://static1.images.example") + "/site/w1200" + it }

    fun w2400Url(imageUrl: String?) =
        imageUrl?.let { System.getProperty("radio.images.url", "https://static1.images.example") + "/site/w2400" + it }

    fun w800Url(imageUrl: String?) =
        imageUrl?.let { System.getProperty("radio.images.url", "https://static1.images.example") + "/site/w800" + it }

    fun w480Url(imageUrl: String?) =
        imageUrl?.let { System.getProperty("radio.images.url", "https://static1.images.example") + "/site/w480" + it }
}
