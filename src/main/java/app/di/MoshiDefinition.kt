/*
 * Builds the app's Moshi in two stages. A base builder registers the polymorphic timeline and
 * discovery adapters, enum and date handling, and the @HexColor int adapter. A derived builder
 * then adds the PermalinkItem adapter, whose fallback reuses the base TimelineItem adapter.
 * Retrofit's converter and the socket message adapters take this Moshi.
 */
package app.di

import app.adapter.ColorAdapter
import app.adapter.StateAdapter
import app.rating.Rating
import app.repository.PermalinkItem
import com.serjltt.moshi.adapters.Wrapped
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import discover2.TileType
import nl.teltetro.data.discover.DiscoveryTile
import nl.teltetro.data.helper.moshi.HexColor
import nl.teltetro.data.helper.moshi.ImageUrlAdapter
import nl.teltetro.data.timeline.AudioClipItem
import nl.teltetro.data.timeline.TelraFenItem
import nl.teltetro.data.timeline.ContentItem
import nl.teltetro.data.timeline.HybridDetailItem
import nl.teltetro.data.timeline.HybridItem
import nl.teltetro.data.timeline.ImagesItem
import nl.teltetro.data.timeline.SocialItem
import nl.teltetro.data.timeline.StoryItem
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.data.timeline.Unknown
import nl.teltetro.data.timeline.VideoItem
import nl.teltetro.data.universalLink.RemoteResolvableLinkType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import java.util.Date

object MoshiDefinition : (Scope, ParametersHolder) -> Moshi {
  /**
   * A second stage is needed because withFallbackJsonAdapter takes a finished adapter, which can
   * only come from an already built Moshi. newBuilder keeps every adapter registered in the first
   * stage.
   */
  override fun invoke(scope: Scope, params: ParametersHolder): Moshi {
    // nullSafe turns a JSON null into null instead of passing it to ColorAdapter. The one adapter
    // is registered for both primitive int and boxed Integer, so Int and Int? fields marked
    // @HexColor both use it.
    val hexColorAdapter = ColorAdapter().nullSafe()

    // Timeline items take their subtype from "type": {"type":"audio_show"} reads as TelraFenItem,
    // and an unregistered label such as "podcast" yields Unknown.UNKNOWN instead of an error.
    // Discovery tiles do the same on "content_type", where "audio_show" means
    // DiscoveryTile.TelraFen. Unknown TileType names become TileType.UNKNOWN.
    val moshi = Moshi.Builder().add(PolymorphicJsonAdapterFactory.of(TimelineItem::class.java,
        "type").withSubtype(ContentItem::class.java,
        "content").withSubtype(VideoItem::class.java, "video").withSubtype(ImagesItem::class.java,
        "images").withSubtype(SocialItem::class.java, "social").withSubtype(HybridItem::class.java,
        "hybrid").withSubtype(HybridDetailItem::class.java,
        "hybrid-detail").withSubtype(AudioClipItem::class.java,
        "audioclip").withSubtype(TelraFenItem::class.java,
        "audio_show").withSubtype(StoryItem::class.java,
        "story").withDefaultValue(Unknown.UNKNOWN)).add(Rating::class.java,
        StateAdapter()).add(Date::class.java, Rfc3339DateJsonAdapter()).add(Int::class.javaPrimitiveType!!,
        HexColor::class.java, hexColorAdapter).add(Int::class.javaObjectType,
        HexColor::class.java, hexColorAdapter).add(Wrapped.ADAPTER_FACTORY)
        .add(PolymorphicJsonAdapterFactory.of(DiscoveryTile::class.java,
        "content_type").withSubtype(DiscoveryTile.List::class.java,
        "list").withSubtype(DiscoveryTile.TelraFen::class.java,
        "audio_show").withDefaultValue(DiscoveryTile.UnknownTile)).add(TileType::class.java,
        EnumJsonAdapter.create(TileType::class.java).withUnknownFallback(TileType.UNKNOWN))
        .add(ImageUrlAdapter()).build()

    // Link types without a registered label are read with the timeline item adapter
    return moshi.newBuilder().add(PolymorphicJsonAdapterFactory.of(PermalinkItem::class.java,
        "type").withSubtype(RemoteResolvableLinkType.Tab::class.java,
        "tab").withSubtype(RemoteResolvableLinkType.NotSupported::class.java,
        "not-supported").withFallbackJsonAdapter(moshi.adapter(TimelineItem::class.java) as
        JsonAdapter<Any>)).build()
  }
}
