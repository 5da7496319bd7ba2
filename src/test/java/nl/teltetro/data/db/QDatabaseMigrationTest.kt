/*
 * Seeds a bare SQLite file with the version 3 tables and one row each in channels, messages and
 * ratings, then lets QDatabase.create open that same file so Room has to upgrade it. The
 * assertions then read back through three DAOs. The seeding must be written and closed before
 * QDatabase.create runs, because Room takes over the file when it opens.
 */
package nl.teltetro.data.db

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A version 3 database, the oldest schema the migrations know, is opened through QDatabase.create:
 * every migration up to 11 runs, the schema validates, channels and ratings survive and the
 * messages table is rebuilt empty.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QDatabaseMigrationTest {

    @Test
    fun migratesFromVersion3KeepingChannelsAndRatings() {
        // The test depends on QDatabase.create opening "teltetro.db" in this app's database
        // directory; with any other name Room would build a fresh database and findChannel would
        // return null.
        val app = RuntimeEnvironment.getApplication()
        // openOrCreateDatabase does not create missing directories, so the parent folder is made
        // first.
        val file = app.getDatabasePath("teltetro.db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            // These statements spell out the old schema by hand. Each column list must match what
            // the migrations expect to find, or the schema check fails when Room opens the file.
            execSQL("CREATE TABLE `ChannelStorageModel` (`id` TEXT NOT NULL, `channelName` TEXT NOT NULL, `audioUrl` TEXT NOT NULL, `videoUrl` TEXT, `headerLogo` TEXT, `channelBackground` TEXT, `appLogo` TEXT, `appLogoWhite` TEXT, `backgroundImage` TEXT, `backgroundColor` INTEGER NOT NULL, `titleColor` INTEGER NOT NULL, `subtitleColor` INTEGER NOT NULL, `talveRelBackgroundVideoUrl` TEXT, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `MessageStorageModel` (`id` TEXT NOT NULL, `sentAt` INTEGER NOT NULL, `message` TEXT, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `RatingStorageModel` (`selectorCode` TEXT NOT NULL, `rating` INTEGER NOT NULL, PRIMARY KEY(`selectorCode`))")
            execSQL("CREATE TABLE `WeeklyRatingStorageModel` (`selectorCode` TEXT NOT NULL, `rating` INTEGER NOT NULL, PRIMARY KEY(`selectorCode`))")
            execSQL("CREATE TABLE `RatedTracksStorageModel` (`selectorCode` TEXT NOT NULL, `rating` INTEGER NOT NULL, `rated_at` INTEGER NOT NULL, `title` TEXT NOT NULL, `thumbnail` TEXT, `artist_name` TEXT NOT NULL, `artist_bio` TEXT, PRIMARY KEY(`selectorCode`))")
            execSQL("CREATE TABLE `FavoriteStorageModel` (`id` INTEGER NOT NULL, `favoritedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            // The thirteen values line up with the thirteen channel columns; the 1, 2, 3 fill the
            // three NOT NULL colour columns.
            execSQL("INSERT INTO `ChannelStorageModel` VALUES ('q', 'Q', 'https://audio', NULL, NULL, NULL, NULL, NULL, NULL, 1, 2, 3, NULL)")
            execSQL("INSERT INTO `MessageStorageModel` VALUES ('m', 1, 'hi')")
            execSQL("INSERT INTO `RatingStorageModel` VALUES ('s', 1)")
            // Setting version writes SQLite's user_version, which Room reads to pick the
            // migrations to run starting from 3.
            version = 3
            close()
        }

        // Nothing ran on the file between close() and here, so Room sees exactly the seeded
        // version 3 state.
        val db = QDatabase.create(app)
        runBlocking(Dispatchers.IO) {
            val channel = db.channelStore().findChannel("q")
            assertEquals("Q", channel?.channelName)
            // squareLogo has no column in the version 3 table, so the row carried over from the
            // old table holds null there.
            assertNull(channel?.squareLogo)
            // blockingFirst takes the first emission of the rating stream; the single seeded row
            // 's' gives a size of 1.
            assertEquals(1, db.ratingDao().getAllRatings().blockingFirst().size)
            // The seeded message 'm' is gone, so the query for a last message id finds nothing.
            assertNull(db.messagesDao().getLastMessageId())
        }
        // Closing releases the file so it does not stay open after the test.
        db.close()
    }
}
