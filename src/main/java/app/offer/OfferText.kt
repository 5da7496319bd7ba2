/*
 * Optional strings for one block of offer copy.
 */
package app.offer

data class OfferText(
        val title: String?,
        val body: String?,
        val action: String?,
        val footer: String?,
        val button: String?
)
