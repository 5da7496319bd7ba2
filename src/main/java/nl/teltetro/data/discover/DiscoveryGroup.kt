package nl.teltetro.data.discover

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

//---------------------------------------------
// Discovery group
//---------------------------------------------
@JsonClass(generateAdapter = true)
data class DiscoveryGroup(

    @Json(name = "tile_group")
    val tileGroup: DiscoveryTileGroup
) {
}
