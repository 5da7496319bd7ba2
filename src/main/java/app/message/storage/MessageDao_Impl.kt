/*
 * Writes go through one insertion adapter, one transaction per batch, and deleteAll empties the
 * table in a single statement. Reads are a lookup of the oldest id and an offset-keyed
 * PagingSource that runs LIMIT/OFFSET queries over newest-first order. The paging source watches
 * the table, so each insert or delete invalidates it and Paging asks pagingSource() for a fresh
 * one. Rows come back through toMessage, which rebuilds the hybrid from its two columns.
 */
package app.message.storage

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.CoroutinesRoom
import androidx.room.InvalidationTracker
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

/**
 * The Room implementation of [MessagesDao] over the MessageStorageModel table. A message written
 * again under the same id replaces the stored one.
 */
class MessageDao_Impl(
    private val __db: RoomDatabase,
) : MessagesDao {
    private val __insertionAdapterOfMessageStorageModel =
        object : EntityInsertionAdapter<MessageStorageModel>(__db) {
            // A replaced row is overwritten whole, so every column is bound on each insert. The
            // column order here fixes bind indices 1 to 15 below.
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `MessageStorageModel` (`id`,`sentAt`,`type`,`message`,`mediaType`,`mediaUrl`,`thumbUrl`,`mediaDuration`,`imageWidth`,`imageHeight`,`senderName`,`senderIcon`,`emoji`,`hybrid_src`,`hybrid_startHeight`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: MessageStorageModel) {
                statement.bindString(1, entity.id)
                statement.bindLong(2, entity.sentAt)
                statement.bindString(3, entity.type)
                if (entity.message == null) statement.bindNull(4) else statement.bindString(4, entity.message)
                if (entity.mediaType == null) statement.bindNull(5) else statement.bindString(5, entity.mediaType)
                if (entity.mediaUrl == null) statement.bindNull(6) else statement.bindString(6, entity.mediaUrl)
                if (entity.thumbUrl == null) statement.bindNull(7) else statement.bindString(7, entity.thumbUrl)
                if (entity.mediaDuration == null) statement.bindNull(8) else statement.bindDouble(8, entity.mediaDuration)
                if (entity.imageWidth == null) statement.bindNull(9) else statement.bindLong(9, entity.imageWidth.toLong())
                if (entity.imageHeight == null) statement.bindNull(10) else statement.bindLong(10, entity.imageHeight.toLong())
                if (entity.senderName == null) statement.bindNull(11) else statement.bindString(11, entity.senderName)
                if (entity.senderIcon == null) statement.bindNull(12) else statement.bindString(12, entity.senderIcon)
                if (entity.emoji == null) statement.bindNull(13) else statement.bindString(13, entity.emoji)
                // hybrid spans two columns. A null hybrid writes both as NULL. Otherwise src is
                // written and startHeight may still be NULL. toMessage rebuilds the hybrid only
                // when hybrid_src is non-null.
                val _tmpHybrid = entity.hybrid
                if (_tmpHybrid == null) {
                    statement.bindNull(14)
                    statement.bindNull(15)
                } else {
                    statement.bindString(14, _tmpHybrid.src)
                    if (_tmpHybrid.startHeight == null) statement.bindNull(15) else statement.bindLong(15, _tmpHybrid.startHeight.toLong())
                }
            }
        }

    override suspend fun insertAll(messages: List<MessageStorageModel>) {
        insertAllReturningIds(messages)
    }

    /**
     * The whole list goes in one transaction, so a failure rolls back every row of the batch. The
     * result holds one SQLite row id per input, in input order.
     */
    override suspend fun insertAllReturningIds(messages: List<MessageStorageModel>): List<Long> =
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                val _result = __insertionAdapterOfMessageStorageModel.insertAndReturnIdsList(messages)
                __db.setTransactionSuccessful()
                _result
            } finally {
                __db.endTransaction()
            }
        })

    /**
     * Ascending sentAt with LIMIT 1 returns the oldest row. The result is null when the table is
     * empty.
     */
    override suspend fun getLastMessageId(): String? {
        val _statement = RoomSQLiteQuery.acquire("SELECT id FROM MessageStorageModel ORDER BY sentAt ASC LIMIT 1", 0)
        val _cancellationSignal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, Callable {
            val _cursor = query(__db, _statement, false, _cancellationSignal)
            try {
                if (_cursor.moveToFirst() && !_cursor.isNull(0)) _cursor.getString(0) else null
            } finally {
                _cursor.close()
                _statement.release()
            }
        })
    }

    override suspend fun deleteAll() {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __db.openHelper.writableDatabase.execSQL("DELETE FROM MessageStorageModel")
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    /**
     * Keys are row offsets into the newest-first ordering.
     */
    override fun pagingSource(): PagingSource<Int, MessageStorageModel> = object : PagingSource<Int, MessageStorageModel>() {
        private val observer = object : InvalidationTracker.Observer("MessageStorageModel") {
            override fun onInvalidated(tables: Set<String>) = invalidate()
        }

        // Any write to the table invalidates this source, and Paging then asks pagingSource() for
        // a new one. Because the observer is weak, a discarded source can be collected without
        // unregistering it.
        init {
            __db.invalidationTracker.addWeakObserver(observer)
        }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MessageStorageModel> {
            val key = params.key ?: 0
            // Refresh and append read loadSize rows starting at key. Prepend reads the rows just
            // before key, clamped at 0. With loadSize 20: append at key 60 reads offset 60 limit
            // 20, prepend at key 30 reads offset 10 limit 20, and prepend at key 10 reads offset 0
            // limit 10.
            val offset = if (params is LoadParams.Prepend) maxOf(0, key - params.loadSize) else key
            val limit = if (params is LoadParams.Prepend) key - offset else params.loadSize
            val _statement = RoomSQLiteQuery.acquire("SELECT * FROM MessageStorageModel ORDER BY sentAt DESC LIMIT ? OFFSET ?", 2)
            _statement.bindLong(1, limit.toLong())
            _statement.bindLong(2, offset.toLong())
            val items = CoroutinesRoom.execute(__db, false, createCancellationSignal(), Callable {
                val _cursor = query(__db, _statement, false, null)
                try {
                    generateSequence { if (_cursor.moveToNext()) _cursor.toMessage() else null }.toList()
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            })
            // prevKey is null at offset 0, which stops prepending. nextKey is null when fewer rows
            // came back than asked, for example 7 of 20, which marks the end.
            return LoadResult.Page(items, if (offset == 0) null else offset,
                if (items.size < limit) null else offset + items.size)
        }

        // Starts the reload half an initial load before the anchor. Anchor 50 with initialLoadSize
        // 60 gives key 20, and anchor 10 gives 0.
        override fun getRefreshKey(state: PagingState<Int, MessageStorageModel>): Int? =
            state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }
    }

    /**
     * Columns are read by name. id and type are asserted non-null, and a NULL in any nullable
     * column reads back as null rather than 0.
     */
    private fun Cursor.toMessage(): MessageStorageModel {
        fun string(name: String) = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getString(it) }
        fun int(name: String) = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getInt(it) }
        return MessageStorageModel(
            string("id")!!, getLong(getColumnIndexOrThrow("sentAt")), string("type")!!, string("message"), string("mediaType"),
            string("mediaUrl"), string("thumbUrl"), getColumnIndexOrThrow("mediaDuration").let { if (isNull(it)) null else getDouble(it) },
            int("imageWidth"), int("imageHeight"), string("senderName"), string("senderIcon"),
            string("hybrid_src")?.let { HybridEntity(it, int("hybrid_startHeight")) }, string("emoji"),
        )
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
