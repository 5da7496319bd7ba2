package nl.teltetro.data.discover

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

//---------------------------------------------
// Lists
//---------------------------------------------
@JsonClass(generateAdapter = true)
public data class DiscoveryList(

    @Json(name = "id")
    public val id: Int,

    @Json(name = "name")
    public val name: String,

    @Json(name = "permalink")
    public val permalink: String?
) {
}
