/*
 * Writes run in Room transactions, either blocking on the caller's thread (toIds, clear, storeIds,
 * each first asserting it is not inside a suspending transaction) or through
 * CoroutinesRoom.execute for the suspend ones. syncFavorites runs whatever the inherited version
 * does inside one transaction, so its writes commit or roll back together. The two observe methods
 * re-run their query whenever the FavoriteStorageModel table changes, so callers see updates from
 * every write path here.
 */
package favorites

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlowable

/**
 * The Room implementation of [FavoritesSyncer] over the FavoriteStorageModel table, one row per
 * favourite id. [storeIds] keeps only the given ids; [toIds] writes rows and returns their row ids.
 */
class FavoritesSyncerImpl(
    private val __db: RoomDatabase,
) : FavoritesSyncer() {
    /**
     * INSERT OR REPLACE: a row that conflicts on a key is replaced instead of failing, so saving a
     * favourite again updates its favoritedAt.
     */
    private val __insertionAdapterOfFavoriteStorageModel =
        object : EntityInsertionAdapter<FavoriteStorageModel>(__db) {
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `FavoriteStorageModel` (`id`,`favoritedAt`) VALUES (?,?)"

            // Placeholders are 1-based and follow the INSERT's column order: 1 is id, 2 is
            // favoritedAt.
            override fun bind(statement: SupportSQLiteStatement, entity: FavoriteStorageModel) {
                statement.bindLong(1, entity.id)
                statement.bindLong(2, entity.favoritedAt)
            }
        }

    /**
     * Compiled once and reused; each acquire must be paired with a release so the next caller can
     * take the statement.
     */
    private val __preparedStmtOfClear = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM FavoriteStorageModel"
    }

    /**
     * Returns the new row id; the true flag runs the Callable on Room's transaction dispatcher.
     */
    override suspend fun insert(favorite: FavoriteStorageModel): Long =
        CoroutinesRoom.execute(__db, true, Callable {
            // setTransactionSuccessful before endTransaction commits; if the insert throws,
            // endTransaction in finally rolls it back.
            __db.beginTransaction()
            try {
                val _result = __insertionAdapterOfFavoriteStorageModel.insertAndReturnId(favorite)
                __db.setTransactionSuccessful()
                _result
            } finally {
                __db.endTransaction()
            }
        })

    /**
     * Blocking; returns one row id per input, in input order, all committed together or not at
     * all.
     */
    override fun toIds(favorites: List<FavoriteStorageModel>): List<Long> {
        // Room throws here if the caller is inside a suspending withTransaction block.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            val _result = __insertionAdapterOfFavoriteStorageModel.insertAndReturnIdsList(favorites)
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * withTransaction makes the inherited logic atomic: observers are notified once, after
     * everything it wrote is committed.
     */
    override suspend fun syncFavorites(favorites: List<FavoriteStorageModel>) {
        __db.withTransaction {
            super.syncFavorites(favorites)
        }
    }

    override fun clear() {
        __db.assertNotSuspendingTransaction()
        // The release in the outer finally returns the statement even when the delete or
        // transaction throws.
        val _stmt = __preparedStmtOfClear.acquire()
        try {
            __db.beginTransaction()
            try {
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
     * Deletes every row whose id is not in ids and adds nothing. Example: rows 1, 2, 3 with ids
     * [2, 5] leave only row 2. An empty list builds NOT IN (), which SQLite reads as true, so
     * every row is deleted.
     */
    override fun storeIds(ids: List<Long>) {
        __db.assertNotSuspendingTransaction()
        val _stringBuilder = newStringBuilder()
        _stringBuilder.append("DELETE FROM FavoriteStorageModel WHERE id NOT IN (")
        // One placeholder per id, comma-separated: three ids give ?,?,? and are bound in order
        // below starting at index 1.
        appendPlaceholders(_stringBuilder, ids.size)
        _stringBuilder.append(")")
        // Compiled on every call because the placeholder count depends on the list size.
        val _stmt = __db.compileStatement(_stringBuilder.toString())
        var _argIndex = 1
        for (_item in ids) {
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Returns how many rows were deleted; ids not stored count nothing, e.g. deleting [1, 9] when
     * only 1 exists gives 1.
     */
    override suspend fun deleteByIds(ids: LongArray): Int =
        CoroutinesRoom.execute(__db, true, Callable {
            val _stringBuilder = newStringBuilder()
            _stringBuilder.append("DELETE FROM FavoriteStorageModel WHERE id IN (")
            appendPlaceholders(_stringBuilder, ids.size)
            _stringBuilder.append(")")
            val _stmt = __db.compileStatement(_stringBuilder.toString())
            var _argIndex = 1
            for (_item in ids) {
                _stmt.bindLong(_argIndex, _item)
                _argIndex++
            }
            __db.beginTransaction()
            try {
                val _result = _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
                _result
            } finally {
                __db.endTransaction()
            }
        })

    /**
     * Emits the count now and after each change to the table; a query with no row falls back to 0.
     * The flow is turned into an RxJava Flowable for its callers.
     */
    override fun observeCount(): Flowable<Int> {
        val _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM FavoriteStorageModel", 0)
        return CoroutinesRoom.createFlow(__db, false, arrayOf("FavoriteStorageModel"), object : Callable<Int> {
            override fun call(): Int {
                val _cursor = query(__db, _statement, false, null)
                try {
                    return if (_cursor.moveToFirst()) _cursor.getInt(0) else 0
                } finally {
                    _cursor.close()
                }
            }

            // The query is reused on every re-run of the flow, so it goes back to Room's pool only
            // when this Callable is garbage collected.
            protected fun finalize() {
                _statement.release()
            }
        }).asFlowable()
    }

    /**
     * EXISTS yields 1 or 0, so a missing id emits false; the id is bound once, so every re-run
     * checks that same id.
     */
    override fun observeIsFavorite(id: Long): Flow<Boolean> {
        val _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM FavoriteStorageModel WHERE id = ?)", 1)
        _statement.bindLong(1, id)
        return CoroutinesRoom.createFlow(__db, false, arrayOf("FavoriteStorageModel"), object : Callable<Boolean> {
            override fun call(): Boolean {
                val _cursor = query(__db, _statement, false, null)
                try {
                    return _cursor.moveToFirst() && _cursor.getInt(0) != 0
                } finally {
                    _cursor.close()
                }
            }

            protected fun finalize() {
                _statement.release()
            }
        })
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
