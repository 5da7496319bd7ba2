/*
 * Both queries read rows through readGreetings, so a row is turned into a GreetingStorageModel the
 * same way everywhere. observeGreetings streams the whole table in startTime order and re-queries
 * on any change, while findCurrentGreeting picks a single row for a moment in time.
 * processGreetings runs the inherited logic inside one transaction, so its deletes and inserts
 * commit together and observers see only the finished table.
 */
package greetings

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
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * The Room implementation of [GreetingRepository] over the GreetingStorageModel table.
 * [fetchGreetings] empties the table and [computeTriggerTimes] writes the greetings, returning
 * their row ids, which are their start times (the integer primary key is the row id).
 */
class GreetingRepositoryImpl(
    private val __db: RoomDatabase,
) : GreetingRepository() {
    /**
     * INSERT OR REPLACE: a greeting that conflicts on a key replaces the stored one instead of
     * failing.
     */
    private val __insertionAdapterOfGreetingStorageModel =
        object : EntityInsertionAdapter<GreetingStorageModel>(__db) {
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `GreetingStorageModel` (`startTime`,`endTime`,`publicMessage`,`personalizedMessage`) VALUES (?,?,?,?)"

            // Indexes follow the INSERT's column order: start, end, public message, personalized
            // message.
            override fun bind(statement: SupportSQLiteStatement, entity: GreetingStorageModel) {
                statement.bindLong(1, entity.startTime)
                statement.bindLong(2, entity.endTime)
                statement.bindString(3, entity.publicMessage)
                statement.bindString(4, entity.personalizedMessage)
            }
        }

    /**
     * One shared DELETE of all rows, acquired and released around each use.
     */
    private val __preparedStmtOfFetchGreetings = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM GreetingStorageModel"
    }

    /**
     * One row id per greeting in input order; the inserts commit in one transaction, so either all
     * are stored or none.
     */
    override suspend fun computeTriggerTimes(greetings: List<GreetingStorageModel>): List<Long> =
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                val _result = __insertionAdapterOfGreetingStorageModel.insertAndReturnIdsList(greetings)
                __db.setTransactionSuccessful()
                _result
            } finally {
                __db.endTransaction()
            }
        })

    /**
     * withTransaction makes the inherited processing atomic and keeps the DAO calls it makes on
     * the same transaction.
     */
    override suspend fun processGreetings(greetings: List<GreetingStorageModel>) {
        __db.withTransaction {
            super.processGreetings(greetings)
        }
    }

    /**
     * The statement is released in the outer finally even when the delete fails.
     */
    override suspend fun fetchGreetings() {
        CoroutinesRoom.execute(__db, true, Callable {
            val _stmt = __preparedStmtOfFetchGreetings.acquire()
            try {
                __db.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                __preparedStmtOfFetchGreetings.release(_stmt)
            }
        })
    }

    /**
     * Emits the sorted list now and again after every change to the table; an empty table emits an
     * empty list.
     */
    override fun observeGreetings(): Flow<List<GreetingStorageModel>> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM GreetingStorageModel ORDER BY startTime", 0)
        return CoroutinesRoom.createFlow(__db, false, arrayOf("GreetingStorageModel"), object : Callable<List<GreetingStorageModel>> {
            override fun call(): List<GreetingStorageModel> {
                val _cursor = query(__db, _statement, false, null)
                try {
                    return readGreetings(_cursor)
                } finally {
                    _cursor.close()
                }
            }

            // The flow re-runs this query on each change, so it is released only when the Callable
            // is garbage collected.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    /** The latest-starting greeting that has started and not yet ended at [currentMillis]. */
    override suspend fun findCurrentGreeting(currentMillis: Long): GreetingStorageModel? {
        // Start is inclusive and end exclusive: at 1000 a greeting from 1000 to 2000 matches and
        // one from 500 to 1000 does not; of two overlapping matches the later start wins.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM GreetingStorageModel WHERE startTime <= ? AND endTime > ? ORDER BY startTime DESC LIMIT 1", 2)
        _statement.bindLong(1, currentMillis)
        _statement.bindLong(2, currentMillis)
        // Lets a cancelled coroutine abort the running query.
        val _cancellationSignal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, Callable {
            val _cursor = query(__db, _statement, false, _cancellationSignal)
            try {
                // LIMIT 1 leaves at most one row, so this gives that greeting or null.
                readGreetings(_cursor).firstOrNull()
            } finally {
                _cursor.close()
                // This query is used only once, so it is released together with the cursor.
                _statement.release()
            }
        })
    }

    /**
     * Columns are found by name, so any SELECT * over this table can be read; a missing column
     * throws. The list is presized to the cursor's row count.
     */
    private fun readGreetings(_cursor: Cursor): List<GreetingStorageModel> {
        val _cursorIndexOfStartTime = getColumnIndexOrThrow(_cursor, "startTime")
        val _cursorIndexOfEndTime = getColumnIndexOrThrow(_cursor, "endTime")
        val _cursorIndexOfPublicMessage = getColumnIndexOrThrow(_cursor, "publicMessage")
        val _cursorIndexOfPersonalizedMessage = getColumnIndexOrThrow(_cursor, "personalizedMessage")
        val _result = ArrayList<GreetingStorageModel>(_cursor.count)
        while (_cursor.moveToNext()) {
            // Constructor arguments are positional: startTime, endTime, publicMessage,
            // personalizedMessage.
            _result += GreetingStorageModel(
                _cursor.getLong(_cursorIndexOfStartTime),
                _cursor.getLong(_cursorIndexOfEndTime),
                _cursor.getString(_cursorIndexOfPublicMessage),
                _cursor.getString(_cursorIndexOfPersonalizedMessage),
            )
        }
        return _result
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
