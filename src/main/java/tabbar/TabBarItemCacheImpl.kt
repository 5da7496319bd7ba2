/*
 * Room-style access code for the tab bar item table. Writes insert or replace rows, or delete them
 * all, and each write runs in a transaction. saveItems wraps the interface's own saveItems in one
 * outer transaction. Reads are coroutine flows that Room re-runs when the table is invalidated,
 * turned into Flowables, and every cursor is mapped by readItems.
 */
package tabbar

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.tabbar.TabBarItemCache
import app.tabbar.TabBarItemStorageModel
import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.rx3.asFlowable

/**
 * The Room implementation of [TabBarItemCache] over the TabBarItemStorageModel table. The
 * Flowables re-query whenever the table changes; rows come back in the order they were inserted.
 */
class TabBarItemCacheImpl(
    private val __db: RoomDatabase,
) : TabBarItemCache {
    private val __insertionAdapterOfTabBarItemStorageModel =
        object : EntityInsertionAdapter<TabBarItemStorageModel>(__db) {
            // A row whose key conflicts with a stored one replaces it instead of failing.
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `TabBarItemStorageModel` (`id`,`name`,`url`,`icon`) VALUES (?,?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: TabBarItemStorageModel) {
                statement.bindString(1, entity.id)
                statement.bindString(2, entity.name)
                statement.bindString(3, entity.url)
                // The nullable icon is bound as SQL NULL, and readItems turns NULL back into null.
                if (entity.icon == null) statement.bindNull(4) else statement.bindString(4, entity.icon)
            }
        }

    private val __preparedStmtOfClear = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM TabBarItemStorageModel"
    }

    override fun insertItems(channels: List<TabBarItemStorageModel>): List<Long> {
        // Room throws here when a suspending transaction is open on this thread. The returned row
        // ids follow the order of the input list.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            val _result = __insertionAdapterOfTabBarItemStorageModel.insertAndReturnIdsList(channels)
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    override fun saveItems(tabBarItems: List<TabBarItemStorageModel>) {
        // Writes made by super.saveItems open their own transactions, which nest inside this one,
        // so none of them is committed until this outer transaction ends successfully.
        __db.beginTransaction()
        try {
            super.saveItems(tabBarItems)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun clear() {
        __db.assertNotSuspendingTransaction()
        // The shared statement is taken from a pool and returned in the outer finally, even when
        // the delete throws.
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

    override fun observeItems(): Flowable<List<TabBarItemStorageModel>> {
        // The query object comes from Room's pool and is released only when the callable is
        // finalized.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM TabBarItemStorageModel", 0)
        // False means the query runs outside a transaction. The table name tells Room which
        // invalidations make the flow query again.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("TabBarItemStorageModel"), object : Callable<List<TabBarItemStorageModel>> {
            override fun call(): List<TabBarItemStorageModel> {
                val _cursor = query(__db, _statement, false, null)
                try {
                    return readItems(_cursor)
                } finally {
                    _cursor.close()
                }
            }

            protected fun finalize() {
                _statement.release()
            }
        }).asFlowable()
    }

    /** Emits nothing while no item has the id. */
    override fun observeItem(id: String): Flowable<TabBarItemStorageModel> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM TabBarItemStorageModel WHERE id = ? LIMIT 1", 1)
        // The id is bound once, and every re-query reuses the same binding.
        _statement.bindString(1, id)
        // LIMIT 1 and firstOrNull give null when no row matches, and filterNotNull drops that
        // null.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("TabBarItemStorageModel"), object : Callable<TabBarItemStorageModel?> {
            override fun call(): TabBarItemStorageModel? {
                val _cursor = query(__db, _statement, false, null)
                try {
                    return readItems(_cursor).firstOrNull()
                } finally {
                    _cursor.close()
                }
            }

            protected fun finalize() {
                _statement.release()
            }
        }).filterNotNull().asFlowable()
    }

    private fun readItems(_cursor: Cursor): List<TabBarItemStorageModel> {
        // Columns are looked up by name, so their order in SELECT * does not matter, and a missing
        // column throws.
        val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfName = getColumnIndexOrThrow(_cursor, "name")
        val _cursorIndexOfUrl = getColumnIndexOrThrow(_cursor, "url")
        val _cursorIndexOfIcon = getColumnIndexOrThrow(_cursor, "icon")
        // The list is sized to the cursor's row count, so it does not grow while filling.
        val _result = ArrayList<TabBarItemStorageModel>(_cursor.count)
        while (_cursor.moveToNext()) {
            _result += TabBarItemStorageModel(
                _cursor.getString(_cursorIndexOfId),
                _cursor.getString(_cursorIndexOfName),
                _cursor.getString(_cursorIndexOfUrl),
                if (_cursor.isNull(_cursorIndexOfIcon)) null else _cursor.getString(_cursorIndexOfIcon),
            )
        }
        return _result
    }

    companion object {
        /**
         * The table uses no type converters.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
