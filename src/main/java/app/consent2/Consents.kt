/*
 * Wraps a consent string, the set of accepted ids and a geolocation flag, and derives read-only
 * flags from that set at construction. Three flags are fixed to true; each vendor flag checks one
 * fixed id through isAccepted.
 */
package app.consent2

data class Consents(
    val consentString: String,
    val acceptedCategories: Set<String>,
    val isGeoLocationAccepted: Boolean
){
    val isEssentialAccepted = true
    val isCoreAccepted = true
    val isBasicAccepted = true
    val isVendorAccepted10 = isAccepted("5ebba5ff7628075a26a30427")
    val isVendorAccepted4 = isAccepted("5ebba5ff7628075a26a30424")
    val isVendorAccepted5 = isAccepted("5ebba5ff7628075a26a3041d")
    val isVendorAccepted6 = isAccepted("5ebba5ff7628075a26a303d3")
    val isVendorAccepted7 = isAccepted("5ebba5ff7628075a26a30397")
    val isVendorAccepted8 = isAccepted("5ebba5ff7628075a26a30398")
    val isVendorAccepted9 = isAccepted("5ebba5ff7628075a26a30396")
    val isVendorAccepted2 = isAccepted("5ebba5ff7628075a26a30399")
    val isVendorAccepted3 = isAccepted("5ebba5ff7628075a26a3039a")
    val isVendorAccepted1 = isAccepted("5ebba5ff7628075a26a3039c")
    /**
     * Leaves out vendors 10, 4 and 5, so it can be true while they are false.
     */
    val isAllVendorsAccepted =
        isVendorAccepted6 && isVendorAccepted7 && isVendorAccepted8 && isVendorAccepted9 && isVendorAccepted2 && isVendorAccepted3 && isVendorAccepted1

    /**
     * True only when every given id is in the set; called with no ids it returns true.
     */
    fun isAccepted(vararg ids: String): Boolean = acceptedCategories.containsAll(ids.toList())
}
