package nl.teltetro.data.discover

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.api.Images

//---------------------------------------------
// Audio shows
//---------------------------------------------

@JsonClass(generateAdapter = true)
data class DiscoveryTelraFen(

    @Json(name = "id")
    val id: Int,

    @Json(name = "title")
    val title: String,

    @Json(name = "description")
    val description: String,

    @Json(name = "description_html")
    val descriptionHtml: String?,

    @Json(name = "permalink")
    val permalink: String?,

    @Json(name = "images")
    val images: Images

)
