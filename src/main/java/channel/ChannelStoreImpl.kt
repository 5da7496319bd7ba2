/*
 * Stores channel rows in SQLite through Room. Writes go through one insert adapter or one shared
 * delete statement, each inside a transaction, and reads turn a cursor into ChannelStorageModel
 * objects through a single row mapper. The blocking writes check that they are not inside a
 * suspending transaction. findChannel suspends and can be cancelled, and observeChannels emits a
 * fresh list whenever the ChannelStorageModel table changes. replaceChannels runs ChannelStore's
 * default body inside a transaction, so its steps commit or roll back together.
 */
package channel

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.channel.ChannelStorageModel
import app.channel.ChannelStore
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * The Room implementation of [ChannelStore] over the ChannelStorageModel table. Writes replace a
 * row with the same id.
 */
class ChannelStoreImpl(
    private val __db: RoomDatabase,
) : ChannelStore {
    private val __insertionAdapterOfChannelStorageModel =
        object : EntityInsertionAdapter<ChannelStorageModel>(__db) {
            // With OR REPLACE, a conflict with an existing row deletes that row and writes the new
            // one instead of failing.
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `ChannelStorageModel` (`id`,`channelName`,`audioUrl`,`videoUrl`,`headerLogo`,`squareLogo`,`channelBackground`,`appLogo`,`appLogoWhite`,`backgroundImage`,`backgroundColor`,`titleColor`,`subtitleColor`,`talveRelBackgroundVideoUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            // Placeholder indexes start at 1 and follow the column order of the query. A new
            // column needs both the query and this binding updated together.
            override fun bind(statement: SupportSQLiteStatement, entity: ChannelStorageModel) {
                statement.bindString(1, entity.id)
                statement.bindString(2, entity.channelName)
                statement.bindString(3, entity.audioUrl)
                // Nullable strings bind NULL explicitly instead of passing null to bindString.
                if (entity.videoUrl == null) statement.bindNull(4) else statement.bindString(4, entity.videoUrl)
                if (entity.headerLogo == null) statement.bindNull(5) else statement.bindString(5, entity.headerLogo)
                if (entity.squareLogo == null) statement.bindNull(6) else statement.bindString(6, entity.squareLogo)
                if (entity.channelBackground == null) statement.bindNull(7) else statement.bindString(7, entity.channelBackground)
                if (entity.appLogo == null) statement.bindNull(8) else statement.bindString(8, entity.appLogo)
                if (entity.appLogoWhite == null) statement.bindNull(9) else statement.bindString(9, entity.appLogoWhite)
                if (entity.backgroundImage == null) statement.bindNull(10) else statement.bindString(10, entity.backgroundImage)
                // Colours are stored as INTEGER and read back with getInt, so a negative Int such
                // as -1 round-trips unchanged.
                statement.bindLong(11, entity.backgroundColor.toLong())
                statement.bindLong(12, entity.titleColor.toLong())
                statement.bindLong(13, entity.subtitleColor.toLong())
                if (entity.talveRelBackgroundVideoUrl == null) statement.bindNull(14) else statement.bindString(14, entity.talveRelBackgroundVideoUrl)
            }
        }

    /**
     * Compiled once and reused; every acquire must be paired with a release.
     */
    private val __preparedStmtOfClear = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM ChannelStorageModel"
    }

    /**
     * All rows go in one transaction, so a failure partway through rolls back the whole batch. An
     * empty list commits nothing.
     */
    override fun saveChannels(channels: List<ChannelStorageModel>) {
        // Room throws here if the call comes from inside a suspending transaction's coroutine
        // context, which this blocking call cannot join.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfChannelStorageModel.insert(channels)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun insertChannels(channels: List<ChannelStorageModel>): List<Long> {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // Returns one row id for each entity, in the order of the input list.
            val _result = __insertionAdapterOfChannelStorageModel.insertAndReturnIdsList(channels)
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Whatever database calls ChannelStore's default replaceChannels makes run inside this
     * transaction, so they are committed together or not at all.
     */
    override fun replaceChannels(channels: List<ChannelStorageModel>) {
        __db.beginTransaction()
        try {
            super.replaceChannels(channels)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * The statement is acquired before the transaction and released in the outer finally, so it is
     * returned even when the delete or the commit throws.
     */
    override fun clear() {
        __db.assertNotSuspendingTransaction()
        val _stmt = __preparedStmtOfClear.acquire()
        try {
            __db.beginTransaction()
            try {
                // Deletes every row; the count of deleted rows is ignored.
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            __preparedStmtOfClear.release(_stmt)
        }
    }

    /**
     * One query object serves every emission of the flow. The finalizer releases it only when the
     * Callable is garbage-collected.
     */
    override fun observeChannels(): Flow<List<ChannelStorageModel>> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM ChannelStorageModel", 0)
        // false runs each query outside a transaction. Room calls call() again whenever the
        // ChannelStorageModel table is invalidated.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("ChannelStorageModel"), object : Callable<List<ChannelStorageModel>> {
            override fun call(): List<ChannelStorageModel> {
                val _cursor = query(__db, _statement, false, null)
                try {
                    return readChannels(_cursor)
                } finally {
                    _cursor.close()
                }
            }

            protected fun finalize() {
                _statement.release()
            }
        })
    }

    /**
     * Looks up one channel by id and returns null when no row matches.
     */
    override suspend fun findChannel(channelId: String): ChannelStorageModel? {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM ChannelStorageModel WHERE id = ? LIMIT 1", 1)
        _statement.bindString(1, channelId)
        // The signal lets Room abort the running query if the calling coroutine is cancelled.
        val _cancellationSignal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, Callable {
            val _cursor = query(__db, _statement, false, _cancellationSignal)
            try {
                readChannels(_cursor).firstOrNull()
            } finally {
                _cursor.close()
                // This query is used once, so it is released as soon as the cursor closes, unlike
                // the one in observeChannels.
                _statement.release()
            }
        })
    }

    /**
     * Column indexes are looked up by name once per cursor, so SELECT * works whatever the column
     * order. A missing column throws IllegalArgumentException.
     */
    private fun readChannels(_cursor: Cursor): List<ChannelStorageModel> {
        val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfChannelName = getColumnIndexOrThrow(_cursor, "channelName")
        val _cursorIndexOfAudioUrl = getColumnIndexOrThrow(_cursor, "audioUrl")
        val _cursorIndexOfVideoUrl = getColumnIndexOrThrow(_cursor, "videoUrl")
        val _cursorIndexOfHeaderLogo = getColumnIndexOrThrow(_cursor, "headerLogo")
        val _cursorIndexOfSquareLogo = getColumnIndexOrThrow(_cursor, "squareLogo")
        val _cursorIndexOfChannelBackground = getColumnIndexOrThrow(_cursor, "channelBackground")
        val _cursorIndexOfAppLogo = getColumnIndexOrThrow(_cursor, "appLogo")
        val _cursorIndexOfAppLogoWhite = getColumnIndexOrThrow(_cursor, "appLogoWhite")
        val _cursorIndexOfBackgroundImage = getColumnIndexOrThrow(_cursor, "backgroundImage")
        val _cursorIndexOfBackgroundColor = getColumnIndexOrThrow(_cursor, "backgroundColor")
        val _cursorIndexOfTitleColor = getColumnIndexOrThrow(_cursor, "titleColor")
        val _cursorIndexOfSubtitleColor = getColumnIndexOrThrow(_cursor, "subtitleColor")
        val _cursorIndexOfTalveRelBackgroundVideoUrl = getColumnIndexOrThrow(_cursor, "talveRelBackgroundVideoUrl")
        // Sized to the row count so the list never grows; an empty cursor yields an empty list.
        val _result = ArrayList<ChannelStorageModel>(_cursor.count)
        while (_cursor.moveToNext()) {
            // Arguments follow the constructor's order. Nullable string columns are checked with
            // isNull and become null.
            _result += ChannelStorageModel(
                _cursor.getString(_cursorIndexOfId),
                _cursor.getString(_cursorIndexOfChannelName),
                _cursor.getString(_cursorIndexOfAudioUrl),
                if (_cursor.isNull(_cursorIndexOfVideoUrl)) null else _cursor.getString(_cursorIndexOfVideoUrl),
                if (_cursor.isNull(_cursorIndexOfHeaderLogo)) null else _cursor.getString(_cursorIndexOfHeaderLogo),
                if (_cursor.isNull(_cursorIndexOfSquareLogo)) null else _cursor.getString(_cursorIndexOfSquareLogo),
                if (_cursor.isNull(_cursorIndexOfChannelBackground)) null else _cursor.getString(_cursorIndexOfChannelBackground),
                if (_cursor.isNull(_cursorIndexOfAppLogo)) null else _cursor.getString(_cursorIndexOfAppLogo),
                if (_cursor.isNull(_cursorIndexOfAppLogoWhite)) null else _cursor.getString(_cursorIndexOfAppLogoWhite),
                if (_cursor.isNull(_cursorIndexOfBackgroundImage)) null else _cursor.getString(_cursorIndexOfBackgroundImage),
                _cursor.getInt(_cursorIndexOfBackgroundColor),
                _cursor.getInt(_cursorIndexOfTitleColor),
                _cursor.getInt(_cursorIndexOfSubtitleColor),
                if (_cursor.isNull(_cursorIndexOfTalveRelBackgroundVideoUrl)) null else _cursor.getString(_cursorIndexOfTalveRelBackgroundVideoUrl),
            )
        }
        return _result
    }

    /**
     * Returns no type converters, since every column maps to a String or an Int.
     */
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
