/*
 * Checks each DAO or store that QDatabase exposes through a round trip: write as its users do,
 * then read back through the same object. Most tests write twice, or write and delete, so the read
 * also shows what a replacing call removes. The io helper runs every body with runBlocking on the
 * IO dispatcher. Each test gets its own database handle, which close releases after the test.
 */
package nl.teltetro.data.db

import app.channel.ChannelStorageModel
import app.message.storage.HybridEntity
import app.message.storage.MessageStorageModel
import app.ondemand.OnDemandAudioStorageModel
import app.rating.Rating
import app.rating.storage.RatedTracksStorageModel
import app.rating.storage.RatingStorageModel
import app.tabbar.TabBarItemStorageModel
import favorites.FavoriteStorageModel
import greetings.GreetingStorageModel
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Opens the database through QDatabase.create, as the DI module does, and reads back through
 * each DAO what its users write. Room refuses the main thread, so the calls run on Dispatchers.IO.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QDatabaseTest {

    private val db = QDatabase.create(RuntimeEnvironment.getApplication())

    @After
    fun close() = db.close()

    /**
     * runBlocking makes the test wait until the suspend block finishes, so assertions failing
     * inside it fail the test.
     */
    private fun io(block: suspend () -> Unit) = runBlocking(Dispatchers.IO) { block() }

    /**
     * Only the id changes between calls, so two calls with the same id give the same field values,
     * which lets the assertions compare stored rows with freshly built models.
     */
    private fun channel(id: String) = ChannelStorageModel(
        id, "Channel $id", "https://audio/$id", null, "header", null, null, "logo", null, null, 1, 2, 3, "https://bg/$id",
    )

    @Test
    fun channelStoreReplacesTheStoredChannels() = io {
        val store = db.channelStore()
        store.saveChannels(listOf(channel("a"), channel("b")))
        // After the replace, "a" must be gone and "b" appears once, so the replace drops rows
        // missing from the new list instead of merging.
        store.replaceChannels(listOf(channel("b"), channel("c")))

        // first() takes the current list from the flow: b then c, in the order saved.
        assertEquals(listOf(channel("b"), channel("c")), store.observeChannels().first())
        assertEquals(channel("c"), store.findChannel("c"))
        assertNull(store.findChannel("a"))
    }

    @Test
    fun tabBarItemCacheKeepsOnlyTheSavedItems() = io {
        val cache = db.tabBarItemCache()
        val home = TabBarItemStorageModel("home", "Home", "app://home", null)
        val chat = TabBarItemStorageModel("chat", "Chat", "app://chat", "https://icon")
        cache.saveItems(listOf(home))
        // Saving home a second time together with chat must not leave a duplicate home row.
        cache.saveItems(listOf(home, chat))

        assertEquals(listOf(home, chat), cache.observeItems().blockingFirst())
        assertEquals(chat, cache.observeItem("chat").blockingFirst())
    }

    @Test
    fun messagesDaoPagesFromTheOldestStoredMessage() = io {
        val dao = db.messagesDao()
        val hybrid = HybridEntity("https://hybrid", 120)
        // The first message is sent at 2_000 and the second at 1_000, so "old" is the older one
        // whatever the insert order.
        dao.insertAll(listOf(MessageStorageModel("new", 2_000, "REPLY", "hi", null, null, null, null, null, null, "Q", null, hybrid, "👍")))
        dao.insertAllReturningIds(listOf(MessageStorageModel.createTextMessage("old", 1_000, "hello")))

        // getLastMessageId returns "old", the message with the smallest sentAt (1_000 before
        // 2_000).
        assertEquals("old", dao.getLastMessageId())
    }

    @Test
    fun favoritesSyncerKeepsTheSyncedFavorites() = io {
        val syncer = db.favoritesSyncer()
        syncer.insert(FavoriteStorageModel(3, 30))
        // Favourite 3, inserted before the sync, is not in the synced list, so it is dropped;
        // after that 2 is deleted by id, leaving only 1.
        syncer.syncFavorites(listOf(FavoriteStorageModel(1, 10), FavoriteStorageModel(2, 20)))
        syncer.deleteByIds(longArrayOf(2))

        // Count: 1 and 2 from the sync, minus 2 deleted, gives 1.
        assertEquals(1, syncer.observeCount().blockingFirst())
        assertEquals(true, syncer.observeIsFavorite(1).first())
        assertFalse(syncer.observeIsFavorite(3).first())
    }

    @Test
    fun ratingDaoReplacesRatingsAndRatedTracks() = io {
        val dao = db.ratingDao()
        dao.insertRating(RatingStorageModel("gone", Rating.THUMBS_UP))
        // replaceRatings removes "gone"; of the two remaining ratings only "kept" is THUMBS_UP, so
        // the count by rating gives 1.
        dao.replaceRatings(listOf(RatingStorageModel("kept", Rating.THUMBS_UP), RatingStorageModel("none", Rating.NONE)))
        val older = RatedTracksStorageModel("t1", Rating.THUMBS_UP, 1, "Song 1", null, "Artist", "bio")
        val newer = RatedTracksStorageModel("t2", Rating.THUMBS_UP, 2, "Song 2", "https://thumb", "Artist", null)
        dao.replaceRatedTracks(listOf(older, newer))

        assertEquals(Rating.THUMBS_UP, dao.getRatingBySelectorCode("kept").blockingGet().rating)
        assertEquals(1, dao.countRatingsByRating(Rating.THUMBS_UP).blockingFirst())
        // The track rated at 2 comes before the one rated at 1, so the list runs from newest to
        // oldest rating time.
        assertEquals(listOf(newer, older), dao.getRatedTracksByRating(Rating.THUMBS_UP).blockingFirst())
    }

    @Test
    fun greetingRepositoryFindsTheCurrentGreeting() = io {
        val repository = db.greetingRepository()
        val morning = GreetingStorageModel(1_000, 2_000, "Good morning", "Good morning, %s")
        val evening = GreetingStorageModel(3_000, 4_000, "Good evening", "Good evening, %s")
        // The first batch is replaced by the second, so only morning and evening remain.
        repository.processGreetings(listOf(GreetingStorageModel(0, 500, "old", "old")))
        repository.processGreetings(listOf(morning, evening))

        assertEquals(listOf(morning, evening), repository.observeGreetings().first())
        // 3_500 lies inside the 3_000 to 4_000 window of the evening greeting.
        assertEquals(evening, repository.findCurrentGreeting(3_500))
        // 2_500 falls in the gap between the morning window's end (2_000) and the evening window's
        // start (3_000), so no greeting is current.
        assertNull(repository.findCurrentGreeting(2_500))
    }

    @Test
    fun onDemandDaoKeepsOneItemAndItsProgress() = io {
        val dao = db.onDemandDao()
        val item = OnDemandAudioStorageModel("a1", "https://a1", "desc", 90f, "https://img", "Title", "Show", Date(1_700_000_000_000))
        // Inserting a0 and then a1 leaves only a1 stored, as the getItem("a0") check shows.
        dao.insertItem(item.copy(audioId = "a0"))
        dao.insertItem(item)
        dao.upsertProgress("a0", 1_000, 90_000)
        dao.upsertProgress("a1", 5_000, 90_000)

        assertEquals(item, dao.observeAllItems().first())
        assertNull(dao.getItem("a0"))
        // The progress row for a1 is checked by its position field and, separately, by the
        // progressMs of 5_000 that was passed in.
        assertEquals(1, dao.observeProgress("a1").first()?.position)
        assertEquals(5_000L, dao.getProgress("a1")?.progressMs)
    }
}
