/*
 * Backs OnDemandDao with two tables: audio items and progress rows. Row-level writes go through
 * insertion adapters that replace on conflict, and through shared delete statements, each in its
 * own transaction. insertItem, removeItem and upsertProgress leave their logic to the base class
 * and only wrap it in withTransaction, so it commits as a whole. Reads use two helpers:
 * querySuspending for one-shot lookups and queryFlow for streams that re-query whenever their
 * table changes. Both map rows through readItems or readProgress and keep only the first row.
 */
package app.ondemand

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import app.convert.TimelineConverters
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * The Room implementation of [OnDemandDao] over on_demand_audio and on_demand_audio_progress.
 * publishedAt is stored as epoch milliseconds through [TimelineConverters].
 */
class OnDemandAudioDaoImpl(
    private val __db: RoomDatabase,
) : OnDemandDao() {
    private val __timelineConverters = TimelineConverters()

    private val __insertionAdapterOfOnDemandAudioStorageModel =
        object : EntityInsertionAdapter<OnDemandAudioStorageModel>(__db) {
            // A row that clashes with an existing key is overwritten, so inserting a known audio
            // again refreshes all of its columns.
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `on_demand_audio` (`audioId`,`audioUrl`,`description`,`duration`,`imageUrl`,`title`,`programName`,`publishedAt`) VALUES (?,?,?,?,?,?,?,?)"

            // Every column except publishedAt is bound as non-null. duration is a Float widened to
            // Double, and a null date becomes NULL.
            override fun bind(statement: SupportSQLiteStatement, entity: OnDemandAudioStorageModel) {
                statement.bindString(1, entity.audioId)
                statement.bindString(2, entity.audioUrl)
                statement.bindString(3, entity.description)
                statement.bindDouble(4, entity.duration.toDouble())
                statement.bindString(5, entity.imageUrl)
                statement.bindString(6, entity.title)
                statement.bindString(7, entity.programName)
                val _tmp = __timelineConverters.dateToMillis(entity.publishedAt)
                if (_tmp == null) statement.bindNull(8) else statement.bindLong(8, _tmp)
            }
        }

    private val __insertionAdapterOfOnDemandAudioProgressStorageModel =
        object : EntityInsertionAdapter<OnDemandAudioProgressStorageModel>(__db) {
            // Same replace rule, so saving progress under a key that already exists overwrites
            // that row.
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `on_demand_audio_progress` (`audioId`,`position`,`progressMs`,`durationMs`) VALUES (?,?,?,?)"

            // position is widened to Long; progressMs and durationMs are already Long.
            override fun bind(statement: SupportSQLiteStatement, entity: OnDemandAudioProgressStorageModel) {
                statement.bindString(1, entity.audioId)
                statement.bindLong(2, entity.position.toLong())
                statement.bindLong(3, entity.progressMs)
                statement.bindLong(4, entity.durationMs)
            }
        }

    /**
     * Shared statements are compiled once and handed out by acquire. Each must be released after
     * use so the next caller can reuse it.
     */
    private val __preparedStmtOfDeleteItemRow = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM on_demand_audio WHERE audioId = ?"
    }

    private val __preparedStmtOfClearAll = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM on_demand_audio"
    }

    /**
     * A row-level write in its own transaction, run through CoroutinesRoom.execute rather than on
     * the caller's thread.
     */
    override suspend fun insertItemRow(onDemandAudio: OnDemandAudioStorageModel) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __insertionAdapterOfOnDemandAudioStorageModel.insert(onDemandAudio)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    /**
     * Same transaction pattern as insertItemRow, for the progress table.
     */
    override suspend fun insertProgressRow(progress: OnDemandAudioProgressStorageModel) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __insertionAdapterOfOnDemandAudioProgressStorageModel.insert(progress)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    /**
     * Runs the base class's insertItem inside withTransaction, so the DAO calls it makes commit
     * together or, if one throws, roll back together.
     */
    override suspend fun insertItem(onDemandAudio: OnDemandAudioStorageModel) {
        __db.withTransaction {
            super.insertItem(onDemandAudio)
        }
    }

    override suspend fun removeItem(id: String) {
        __db.withTransaction {
            super.removeItem(id)
        }
    }

    /**
     * Same wrapping as insertItem: the base class's progress update runs as one transaction.
     */
    override suspend fun upsertProgress(audioId: String, progressMs: Long, durationMs: Long) {
        __db.withTransaction {
            super.upsertProgress(audioId, progressMs, durationMs)
        }
    }

    /**
     * Binds the id to the single placeholder. Deleting an absent id changes nothing.
     */
    override suspend fun deleteItemRow(id: String) {
        executeDelete(__preparedStmtOfDeleteItemRow) { it.bindString(1, id) }
    }

    /**
     * Empties on_demand_audio only; rows in on_demand_audio_progress are left as they are.
     */
    override suspend fun clearAll() {
        executeDelete(__preparedStmtOfClearAll) { }
    }

    /**
     * Acquires the shared statement, binds it, then deletes inside a transaction. The outer
     * finally returns the statement even when the delete throws.
     */
    private suspend fun executeDelete(statement: SharedSQLiteStatement, bind: (SupportSQLiteStatement) -> Unit) {
        CoroutinesRoom.execute(__db, true, Callable {
            val _stmt = statement.acquire()
            bind(_stmt)
            try {
                __db.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                statement.release(_stmt)
            }
        })
    }

    /**
     * Returns null when no row has this audioId.
     */
    override suspend fun getItem(id: String): OnDemandAudioStorageModel? {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM on_demand_audio WHERE audioId = ? LIMIT 1", 1)
        _statement.bindString(1, id)
        return querySuspending(_statement) { readItems(it).firstOrNull() }
    }

    /**
     * Emits the first row the query returns, with no ordering, or null when the table is empty. It
     * emits again after each change to on_demand_audio.
     */
    override fun observeAllItems(): Flow<OnDemandAudioStorageModel?> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM on_demand_audio LIMIT 1", 0)
        return queryFlow(_statement, "on_demand_audio") { readItems(it).firstOrNull() }
    }

    /**
     * Re-emits on every change to the progress table, not only on changes to this audio's row.
     */
    override fun observeProgress(id: String): Flow<OnDemandAudioProgressStorageModel?> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM on_demand_audio_progress WHERE audioId = ? LIMIT 1", 1)
        _statement.bindString(1, id)
        return queryFlow(_statement, "on_demand_audio_progress") { readProgress(it).firstOrNull() }
    }

    /**
     * One-shot counterpart of observeProgress, reading the same row.
     */
    override suspend fun getProgress(id: String): OnDemandAudioProgressStorageModel? {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM on_demand_audio_progress WHERE audioId = ? LIMIT 1", 1)
        _statement.bindString(1, id)
        return querySuspending(_statement) { readProgress(it).firstOrNull() }
    }

    /**
     * Returns the progress row with the highest position, or null when there are none.
     */
    override suspend fun getLastProgress(): OnDemandAudioProgressStorageModel? {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM on_demand_audio_progress ORDER BY position DESC LIMIT 1", 0)
        return querySuspending(_statement) { readProgress(it).firstOrNull() }
    }

    /**
     * A one-shot read, cancellable through the signal. The statement is released after reading, so
     * it cannot run twice.
     */
    private suspend fun <T> querySuspending(_statement: RoomSQLiteQuery, read: (Cursor) -> T): T {
        val _cancellationSignal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, Callable {
            val _cursor = query(__db, _statement, false, _cancellationSignal)
            try {
                read(_cursor)
            } finally {
                _cursor.close()
                _statement.release()
            }
        })
    }

    /**
     * createFlow runs call again after each invalidation of table. The statement is therefore kept
     * across runs and released only in finalize, while each run closes its own cursor.
     */
    private fun <T> queryFlow(_statement: RoomSQLiteQuery, table: String, read: (Cursor) -> T): Flow<T> =
        CoroutinesRoom.createFlow(__db, false, arrayOf(table), object : Callable<T> {
            override fun call(): T {
                val _cursor = query(__db, _statement, false, null)
                try {
                    return read(_cursor)
                } finally {
                    _cursor.close()
                }
            }

            protected fun finalize() {
                _statement.release()
            }
        })

    /**
     * Column indexes are resolved once per cursor, then each row maps to a model. Only publishedAt
     * is read with a NULL check.
     */
    private fun readItems(_cursor: Cursor): List<OnDemandAudioStorageModel> {
        val _cursorIndexOfAudioId = getColumnIndexOrThrow(_cursor, "audioId")
        val _cursorIndexOfAudioUrl = getColumnIndexOrThrow(_cursor, "audioUrl")
        val _cursorIndexOfDescription = getColumnIndexOrThrow(_cursor, "description")
        val _cursorIndexOfDuration = getColumnIndexOrThrow(_cursor, "duration")
        val _cursorIndexOfImageUrl = getColumnIndexOrThrow(_cursor, "imageUrl")
        val _cursorIndexOfTitle = getColumnIndexOrThrow(_cursor, "title")
        val _cursorIndexOfProgramName = getColumnIndexOrThrow(_cursor, "programName")
        val _cursorIndexOfPublishedAt = getColumnIndexOrThrow(_cursor, "publishedAt")
        // Sized to the row count, which is at most one for the LIMIT 1 queries.
        val _result = ArrayList<OnDemandAudioStorageModel>(_cursor.count)
        while (_cursor.moveToNext()) {
            _result += OnDemandAudioStorageModel(
                _cursor.getString(_cursorIndexOfAudioId),
                _cursor.getString(_cursorIndexOfAudioUrl),
                _cursor.getString(_cursorIndexOfDescription),
                _cursor.getFloat(_cursorIndexOfDuration),
                _cursor.getString(_cursorIndexOfImageUrl),
                _cursor.getString(_cursorIndexOfTitle),
                _cursor.getString(_cursorIndexOfProgramName),
                __timelineConverters.millisToDate(
                    if (_cursor.isNull(_cursorIndexOfPublishedAt)) null else _cursor.getLong(_cursorIndexOfPublishedAt)
                ),
            )
        }
        return _result
    }

    /**
     * Same pattern for progress: position is read as Int and the times as Long.
     */
    private fun readProgress(_cursor: Cursor): List<OnDemandAudioProgressStorageModel> {
        val _cursorIndexOfAudioId = getColumnIndexOrThrow(_cursor, "audioId")
        val _cursorIndexOfPosition = getColumnIndexOrThrow(_cursor, "position")
        val _cursorIndexOfProgressMs = getColumnIndexOrThrow(_cursor, "progressMs")
        val _cursorIndexOfDurationMs = getColumnIndexOrThrow(_cursor, "durationMs")
        val _result = ArrayList<OnDemandAudioProgressStorageModel>(_cursor.count)
        while (_cursor.moveToNext()) {
            _result += OnDemandAudioProgressStorageModel(
                _cursor.getString(_cursorIndexOfAudioId),
                _cursor.getInt(_cursorIndexOfPosition),
                _cursor.getLong(_cursorIndexOfProgressMs),
                _cursor.getLong(_cursorIndexOfDurationMs),
            )
        }
        return _result
    }

    companion object {
        /** TimelineConverters is created as a field, as in RatingDao, so none are declared. */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
