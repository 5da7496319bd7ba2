/*
 * Parses a sample timeline page with a Moshi instance assembled the same way the app's is. A
 * polymorphic factory picks each item's class from its "type" label, and an RFC 3339 adapter turns
 * publishedAt strings into Dates. One test checks how items are read, including an unregistered
 * type. The other checks that the pagination links come through as paging keys unchanged.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * No Android runner is needed here: Moshi and the timeline classes run on the plain JVM.
 */
class TimelineResponseJsonTest {

    /** The timeline part of the app's Moshi (app/di/MoshiDefinition). */
    private val moshi = Moshi.Builder()
        .add(
            PolymorphicJsonAdapterFactory.of(TimelineItem::class.java, "type")
                .withSubtype(ContentItem::class.java, "content")
                .withSubtype(VideoItem::class.java, "video")
                .withSubtype(ImagesItem::class.java, "images")
                .withSubtype(SocialItem::class.java, "social")
                .withSubtype(HybridItem::class.java, "hybrid")
                .withSubtype(HybridDetailItem::class.java, "hybrid-detail")
                .withSubtype(AudioClipItem::class.java, "audioclip")
                .withSubtype(TelraFenItem::class.java, "audio_show")
                .withSubtype(StoryItem::class.java, "story")
                .withDefaultValue(Unknown.UNKNOWN)
        )
        .add(Date::class.java, Rfc3339DateJsonAdapter())
        .build()

    /**
     * The page holds one registered item type and one label that is not registered, plus a null
     * tags field and a pagination block with both links.
     */
    private val page = """
        {
          "items": [
            {
              "type": "social",
              "id": 4211,
              "publishedAt": "2024-03-01T08:30:00Z",
              "title": "Live from the studio",
              "url": "https://radio.example/wall/4211",
              "description": "Backstage with the morning show",
              "social": {"type": "instagram", "url": "https://instagram.example/p/1", "caption": null,
                         "mediaHeight": 1080, "mediaWidth": 1920}
            },
            {"type": "countdown-banner", "id": 17, "publishedAt": "2024-03-01T08:00:00Z"}
          ],
          "tags": null,
          "pagination": {
            "total": 240,
            "next": "https://api.radio.example/timeline?since=4211",
            "previous": "https://api.radio.example/timeline?upto=4211"
          }
        }
    """.trimIndent()

    @Test
    fun itemsAreReadByTheirTypeAndAnUnknownTypeBecomesUnknown() {
        // The non-null assertion fails the test outright if Moshi returns null for the page.
        val response = moshi.adapter(TimelineResponse::class.java).fromJson(page)!!

        // The "social" label picks SocialItem. The nested social object also carries a "type"
        // field, but it is read as a plain field of that object.
        val social = response.items[0] as SocialItem
        assertEquals(4211, social.id)
        assertEquals("Live from the studio", social.title)
        // Rfc3339DateJsonAdapter reads the Z-suffixed publishedAt as UTC; the expected millisecond
        // value must be exactly that instant.
        assertEquals(Date(1709281800000), social.publishedAt)
        assertEquals("instagram", social.social.type)
        // commentsAllowed is absent from the document, so it keeps its default.
        assertTrue(social.commentsAllowed)
        // withDefaultValue makes the factory return the given Unknown.UNKNOWN for any unregistered
        // label, so the very same instance comes back.
        assertSame(Unknown.UNKNOWN, response.items[1])
    }

    @Test
    fun thePagingKeysAreTheServersOwnUrls() {
        val pagination = moshi.adapter(TimelineResponse::class.java).fromJson(page)!!.pagination

        // The keys equal the server's next and previous links character for character, with
        // nothing rebuilt from the total or the ids.
        assertEquals("https://api.radio.example/timeline?since=4211", pagination.nextKey)
        assertEquals("https://api.radio.example/timeline?upto=4211", pagination.previousKey)
    }
}
