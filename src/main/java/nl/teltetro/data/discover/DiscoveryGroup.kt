package nl.teltetro.data.discover

import nl.Json
import nl.JsonClass

//---------------------------------------------
// Discovery group
//---------------------------------------------
@JsonClass(generateAdapter = true)
internal data class DiscoveryGroup(

    @Json(name = "tile_group")
    val tileGroup: DiscoveryTileGroup
) {
}
