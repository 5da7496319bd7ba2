/*
 * Declares the Room database that hands out seven storage accessors, and create builds it with two
 * schema migrations and an empty callback. When Room opens a file at version 3 or 4, it runs
 * MIGRATION_3_4 and MIGRATION_4_5 in turn. For any version step with no migration,
 * fallbackToDestructiveMigration lets Room drop and recreate the tables instead of failing. The 4
 * to 5 step discards every stored message by dropping and recreating MessageStorageModel.
 */
package nl.teltetro.data.db

import app.channel.ChannelStore
import favorites.FavoritesSyncer
import greetings.GreetingRepository
import app.message.storage.MessagesDao
import android.content.Context
import androidx.room.migration.Migration
import app.ondemand.OnDemandDao
import app.rating.storage.RatingDaoBase
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.tabbar.TabBarItemCache

internal abstract class QDatabase : RoomDatabase() {
    abstract fun channelStore(): ChannelStore
    abstract fun favoritesSyncer(): FavoritesSyncer
    abstract fun greetingRepository(): GreetingRepository
    abstract fun messagesDao(): MessagesDao
    abstract fun onDemandDao(): OnDemandDao
    abstract fun ratingDao(): RatingDaoBase
    abstract fun tabBarItemCache(): TabBarItemCache

    /**
     * Overrides none of RoomDatabase.Callback's hooks, so registering it leaves opening and
     * creation unchanged.
     */
    internal class Callback() : RoomDatabase.Callback() {

    }

    companion object {
        /**
         * Both getters build a new array or Callback on each access; create spreads the array into
         * addMigrations.
         */
        internal val migration get() = arrayOf(MIGRATION_3_4, MIGRATION_4_5)
        internal val databaseCallback get() = Callback()

        /** The database as the DI module builds it, under the file name "teltetro.db". */
        fun create(app: Context): QDatabase =
            Room.databaseBuilder(app, QDatabase::class.java, "teltetro.db")
                .addMigrations(*migration)
                .addCallback(databaseCallback)
                .fallbackToDestructiveMigration()
                .build()

        /**
         * Adds a nullable squareLogo column; rows that already exist get NULL in it.
         */
        internal val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                        "ALTER TABLE ChannelStorageModel ADD COLUMN `squareLogo` TEXT"
                )
            }
        }
        internal val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Wraps the drop and the create so that they commit together when endTransaction
                // runs after setTransactionSuccessful.
                database.beginTransaction()
                database.execSQL(
                        "DROP TABLE MessageStorageModel"
                )
                // IF NOT EXISTS never applies here, because the table was just dropped. Room
                // checks the resulting schema against its entity after migrating, so these columns
                // and types must match the message entity.
                database.execSQL("""
                        CREATE TABLE IF NOT EXISTS `MessageStorageModel` (
                            `id`            VARCHAR(36) NOT NULL, 
                            `sentAt`        INTEGER     NOT NULL, 
                            `type`          TEXT        NOT NULL, 
                            `message`       TEXT, 
                            `mediaType`     TEXT, 
                            `mediaUrl`      TEXT, 
                            `thumbUrl`      TEXT, 
                            `mediaDuration` REAL, 
                            `imageWidth`    INTEGER, 
                            `imageHeight`   INTEGER, 
                            `senderName`    TEXT, 
                            `senderIcon`    TEXT, 
                            PRIMARY KEY(`id`)
                        )
                    """)
                database.setTransactionSuccessful()
                database.endTransaction()
            }
        }
    }
}
