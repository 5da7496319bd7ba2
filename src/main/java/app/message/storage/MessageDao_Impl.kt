package app.message.storage

import androidx.room.CoroutinesRoom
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

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
