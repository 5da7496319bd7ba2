/*
 * Stores three kinds of rating rows through Room: per-code ratings, weekly ratings and rated
 * tracks with their display fields. Insertion adapters write rows with INSERT OR REPLACE. Delete
 * methods clear a table or keep only the listed codes, and read methods turn cursor rows back into
 * model objects. One TimelineConverters instance turns each Rating into the stored integer and
 * back, so writes and reads depend on the same mapping. Writes run at once inside their own
 * transaction, while reads return RxJava Observables that re-query when their table changes, or
 * Singles that fail when no row matches.
 */
package app.rating.storage;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.convert.TimelineConverters;

import app.rating.Rating;

import io.reactivex.Observable;
import io.reactivex.Single;

import androidx.room.RoomDatabase;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

public final class RatingDao extends RatingDaoBase {
  /**
   * Every query, compiled statement and transaction in this class goes through this database.
   */
  public final RoomDatabase database;

  /**
   * Writes one RatingStorageModel row. On a conflict with an existing row, OR REPLACE deletes the
   * old row and inserts the new one instead of failing.
   */
  public final EntityInsertionAdapter<RatingStorageModel> ratingInsertionAdapter;

  /**
   * Writes WeeklyRatingStorageModel rows with the same two columns and replace-on-conflict rule as
   * the plain ratings adapter.
   */
  public final EntityInsertionAdapter<WeeklyRatingStorageModel> weeklyRatingInsertionAdapter;

  /**
   * Used by every adapter bind and every read below. A Rating written through ratingToInt is only
   * read back correctly if intToRating maps that integer to the same Rating.
   */
  public final TimelineConverters converter = new TimelineConverters();

  /**
   * Writes all seven RatedTracksStorageModel columns, replacing any row it conflicts with.
   */
  public final EntityInsertionAdapter<RatedTracksStorageModel> ratedTracksInsertionAdapter;

  /**
   * Reusable statement with no parameters, so one compiled DELETE can be acquired and released
   * across calls.
   */
  public final SharedSQLiteStatement clearRatingsQuery;

  public final SharedSQLiteStatement clearRatedTracksQuery;

  /**
   * Each adapter and shared statement is tied to the given database and builds its SQL lazily
   * through createQuery.
   */
  public RatingDao(RoomDatabase __db) {
    this.database = __db;
    this.ratingInsertionAdapter = new EntityInsertionAdapter<RatingStorageModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RatingStorageModel` (`selectorCode`,`rating`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RatingStorageModel value) {
        // Binding index 1 is selectorCode. A null code is stored as SQL NULL rather than as a
        // string.
        if (value.getSelectorCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSelectorCode());
        }
        // The rating is stored as the converter's integer, never as the enum itself.
        stmt.bindLong(2, converter.ratingToInt(value.getRating()));
      }
    };
    this.weeklyRatingInsertionAdapter = new EntityInsertionAdapter<WeeklyRatingStorageModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `WeeklyRatingStorageModel` (`selectorCode`,`rating`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeeklyRatingStorageModel value) {
        if (value.getSelectorCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSelectorCode());
        }
        stmt.bindLong(2, converter.ratingToInt(value.getRating()));
      }
    };
    this.ratedTracksInsertionAdapter = new EntityInsertionAdapter<RatedTracksStorageModel>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order here fixes the bind indexes below: 1 is selectorCode, 2 is rating,
        // 3 is rated_at, 4 is title, 5 is thumbnail, 6 is artist_name and 7 is artist_bio.
        return "INSERT OR REPLACE INTO `RatedTracksStorageModel` (`selectorCode`,`rating`,`rated_at`,`title`,`thumbnail`,`artist_name`,`artist_bio`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RatedTracksStorageModel value) {
        if (value.getSelectorCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSelectorCode());
        }
        stmt.bindLong(2, converter.ratingToInt(value.getRating()));
        // rated_at is bound directly as a long with no null branch, unlike the text columns around
        // it.
        stmt.bindLong(3, value.getRatedAt());
        // Title, thumbnail, artist name and bio each bind NULL when absent, so reads can give back
        // null for them.
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbnail());
        }
        if (value.getArtistName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getArtistName());
        }
        if (value.getArtistBio() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getArtistBio());
        }
      }
    };
    this.clearRatingsQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RatingStorageModel";
        return _query;
      }
    };
    this.clearRatedTracksQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RatedTracksStorageModel";
        return _query;
      }
    };
  }

  /**
   * No converter classes have to be supplied from outside, because the TimelineConverters instance
   * is created in this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAllRatings() {
    // Room throws here if the call runs inside a suspending transaction, which this blocking
    // method cannot join.
    database.assertNotSuspendingTransaction();
    // The shared statement is borrowed here and handed back in the finally block, so a failed
    // delete still returns it.
    final SupportSQLiteStatement _stmt = clearRatingsQuery.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Only reached if the delete did not throw. Without it, endTransaction rolls the delete
      // back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearRatingsQuery.release(_stmt);
    }
  }

  @Override
  public void deleteRatingsNotIn(final List<String> selectorCodes) {
    database.assertNotSuspendingTransaction();
    // The SQL is built per call because the number of placeholders matches the list size. Example:
    // codes ["a","b"] give "DELETE FROM RatingStorageModel WHERE selectorCode NOT IN (?,?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM RatingStorageModel WHERE selectorCode NOT IN (");
    final int _inputSize = selectorCodes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A fresh statement is compiled each call, since a shared one cannot change its placeholder
    // count.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    // Arguments bind from index 1 in list order. A null entry binds NULL, and in SQL a NULL inside
    // NOT IN makes the test NULL for every row not listed, so such rows are not deleted.
    for (String _item : selectorCodes) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The delete commits only if it completes, so a failure leaves the table unchanged.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteRatedTracksNotIn(final List<String> selectorCodes) {
    database.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM RatedTracksStorageModel WHERE selectorCode NOT IN (");
    final int _inputSize = selectorCodes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : selectorCodes) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteWeeklyRatingsNotIn(final List<String> selectorCodes) {
    database.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM WeeklyRatingStorageModel WHERE selectorCode NOT IN (");
    final int _inputSize = selectorCodes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : selectorCodes) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Observable<List<RatedTracksStorageModel>> getRatedTracksByRating(final Rating rating) {
    // Rows with the largest rated_at come first.
    final String _sql = "SELECT * FROM RatedTracksStorageModel WHERE rating = ? ORDER BY rated_at DESC";
    // The query is bound once, here, and reused on every re-run of the stream, so the rating
    // filter is fixed for the life of the Observable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, converter.ratingToInt(rating));
    // Room re-runs the callable and emits a fresh list whenever RatedTracksStorageModel is marked
    // changed, such as after the inserts or deletes in this class.
    return RxRoom.createObservable(database, false, new String[] {"RatedTracksStorageModel"}, new Callable<List<RatedTracksStorageModel>>() {
      @Override
      public List<RatedTracksStorageModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once per run. Each lookup throws if the result
          // set lacks that column.
          final int _cursorIndexOfSelectorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "selectorCode");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "rated_at");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfArtistName = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_name");
          final int _cursorIndexOfArtistBio = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_bio");
          // The list is sized to the cursor's row count, so a query with no matches emits an empty
          // list, not null.
          final List<RatedTracksStorageModel> _result = new ArrayList<RatedTracksStorageModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RatedTracksStorageModel _item;
            final String _tmpSelectorCode;
            if (_cursor.isNull(_cursorIndexOfSelectorCode)) {
              _tmpSelectorCode = null;
            } else {
              _tmpSelectorCode = _cursor.getString(_cursorIndexOfSelectorCode);
            }
            final Rating _tmpRating;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRating);
            // The stored integer is turned back into a Rating with the same converter that wrote
            // it.
            _tmpRating = converter.intToRating(_tmp);
            final long _tmpRatedAt;
            _tmpRatedAt = _cursor.getLong(_cursorIndexOfRatedAt);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            final String _tmpArtistName;
            if (_cursor.isNull(_cursorIndexOfArtistName)) {
              _tmpArtistName = null;
            } else {
              _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
            }
            final String _tmpArtistBio;
            if (_cursor.isNull(_cursorIndexOfArtistBio)) {
              _tmpArtistBio = null;
            } else {
              _tmpArtistBio = _cursor.getString(_cursorIndexOfArtistBio);
            }
            // Values are passed to the constructor in the same column order as the insert adapter.
            _item = new RatedTracksStorageModel(_tmpSelectorCode,_tmpRating,_tmpRatedAt,_tmpTitle,_tmpThumbnail,_tmpArtistName,_tmpArtistBio);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if reading a row throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<RatingStorageModel> getRatingBySelectorCode(final String selectorCode) {
    final String _sql = "SELECT * FROM RatingStorageModel WHERE selectorCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds NULL, and "selectorCode = NULL" never matches in SQL, so a null code
    // always ends in EmptyResultSetException.
    if (selectorCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, selectorCode);
    }
    // Unlike the Observables, this Single runs the query once for each subscription and does not
    // watch the table.
    return RxRoom.createSingle(new Callable<RatingStorageModel>() {
      @Override
      public RatingStorageModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfSelectorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "selectorCode");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final RatingStorageModel _result;
          // Only the first matching row is read. Any further rows are ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpSelectorCode;
            if (_cursor.isNull(_cursorIndexOfSelectorCode)) {
              _tmpSelectorCode = null;
            } else {
              _tmpSelectorCode = _cursor.getString(_cursorIndexOfSelectorCode);
            }
            final Rating _tmpRating;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRating);
            _tmpRating = converter.intToRating(_tmp);
            _result = new RatingStorageModel(_tmpSelectorCode,_tmpRating);
          } else {
            _result = null;
          }
          // When no row matches, the Single fails with EmptyResultSetException instead of emitting
          // null. Callers must handle that error.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<RatingStorageModel>> getAllRatings() {
    final String _sql = "SELECT * FROM RatingStorageModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // No filter and no ORDER BY, so the row order is whatever SQLite returns. It is re-emitted
    // whenever RatingStorageModel changes.
    return RxRoom.createObservable(database, false, new String[] {"RatingStorageModel"}, new Callable<List<RatingStorageModel>>() {
      @Override
      public List<RatingStorageModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfSelectorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "selectorCode");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final List<RatingStorageModel> _result = new ArrayList<RatingStorageModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RatingStorageModel _item;
            final String _tmpSelectorCode;
            if (_cursor.isNull(_cursorIndexOfSelectorCode)) {
              _tmpSelectorCode = null;
            } else {
              _tmpSelectorCode = _cursor.getString(_cursorIndexOfSelectorCode);
            }
            final Rating _tmpRating;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRating);
            _tmpRating = converter.intToRating(_tmp);
            _item = new RatingStorageModel(_tmpSelectorCode,_tmpRating);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<Integer> countRatingsByRating(final Rating rating) {
    // COUNT(*) always returns one row, so the zero fallback below only applies if the cursor is
    // unexpectedly empty.
    final String _sql = "SELECT COUNT(*) FROM RatingStorageModel WHERE rating = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, converter.ratingToInt(rating));
    return RxRoom.createObservable(database, false, new String[] {"RatingStorageModel"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // The count is the only column, so it is read at index 0 rather than by name.
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<RatedTracksStorageModel>> getRecentRatedTracksByRating(final Rating rating,
      final int limit) {
    // Example: a limit of 5 emits at most the 5 rows with the largest rated_at for that rating. A
    // limit of 0 emits an empty list, and in SQLite a negative limit means no upper bound.
    final String _sql = "SELECT * FROM RatedTracksStorageModel WHERE rating = ? ORDER BY rated_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, converter.ratingToInt(rating));
    _argIndex = 2;
    // The limit is bound as the second parameter, after the converted rating.
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createObservable(database, false, new String[] {"RatedTracksStorageModel"}, new Callable<List<RatedTracksStorageModel>>() {
      @Override
      public List<RatedTracksStorageModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfSelectorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "selectorCode");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "rated_at");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfArtistName = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_name");
          final int _cursorIndexOfArtistBio = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_bio");
          final List<RatedTracksStorageModel> _result = new ArrayList<RatedTracksStorageModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RatedTracksStorageModel _item;
            final String _tmpSelectorCode;
            if (_cursor.isNull(_cursorIndexOfSelectorCode)) {
              _tmpSelectorCode = null;
            } else {
              _tmpSelectorCode = _cursor.getString(_cursorIndexOfSelectorCode);
            }
            final Rating _tmpRating;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRating);
            _tmpRating = converter.intToRating(_tmp);
            final long _tmpRatedAt;
            _tmpRatedAt = _cursor.getLong(_cursorIndexOfRatedAt);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            final String _tmpArtistName;
            if (_cursor.isNull(_cursorIndexOfArtistName)) {
              _tmpArtistName = null;
            } else {
              _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
            }
            final String _tmpArtistBio;
            if (_cursor.isNull(_cursorIndexOfArtistBio)) {
              _tmpArtistBio = null;
            } else {
              _tmpArtistBio = _cursor.getString(_cursorIndexOfArtistBio);
            }
            _item = new RatedTracksStorageModel(_tmpSelectorCode,_tmpRating,_tmpRatedAt,_tmpTitle,_tmpThumbnail,_tmpArtistName,_tmpArtistBio);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<WeeklyRatingStorageModel> getWeeklyRatingBySelectorCode(final String selectorCode) {
    final String _sql = "SELECT * FROM WeeklyRatingStorageModel WHERE selectorCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in getRatingBySelectorCode, a null code binds NULL and cannot match any row.
    if (selectorCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, selectorCode);
    }
    return RxRoom.createSingle(new Callable<WeeklyRatingStorageModel>() {
      @Override
      public WeeklyRatingStorageModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfSelectorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "selectorCode");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final WeeklyRatingStorageModel _result;
          if (_cursor.moveToFirst()) {
            final String _tmpSelectorCode;
            if (_cursor.isNull(_cursorIndexOfSelectorCode)) {
              _tmpSelectorCode = null;
            } else {
              _tmpSelectorCode = _cursor.getString(_cursorIndexOfSelectorCode);
            }
            final Rating _tmpRating;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRating);
            _tmpRating = converter.intToRating(_tmp);
            _result = new WeeklyRatingStorageModel(_tmpSelectorCode,_tmpRating);
          } else {
            _result = null;
          }
          // An absent row ends the Single with EmptyResultSetException, never with a null value.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public long insertRating(final RatingStorageModel rating) {
    long _result;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _result = ratingInsertionAdapter.insertAndReturnId(rating);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _result;
  }

  @Override
  public List<Long> insertRatings(final List<RatingStorageModel> ratings) {
    List<Long> _result;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _result = ratingInsertionAdapter.insertAndReturnIdsList(ratings);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _result;
  }

  @Override
  public List<Long> insertRatedTracks(final List<RatedTracksStorageModel> tracks) {
    List<Long> _result;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _result = ratedTracksInsertionAdapter.insertAndReturnIdsList(tracks);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _result;
  }

  @Override
  public long insertWeeklyRating(final WeeklyRatingStorageModel rating) {
    long _result;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _result = weeklyRatingInsertionAdapter.insertAndReturnId(rating);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _result;
  }

  @Override
  public List<Long> insertWeeklyRatings(final List<WeeklyRatingStorageModel> ratings) {
    List<Long> _result;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _result = weeklyRatingInsertionAdapter.insertAndReturnIdsList(ratings);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _result;
  }

  @Override
  public void replaceRatedTracks(final List<RatedTracksStorageModel> tracks) {
    // The inherited replaceRatedTracks runs inside this transaction, so all of its database steps
    // commit together or not at all.
    database.beginTransaction();
    try {
      // Any exception from the inherited step skips setTransactionSuccessful, so endTransaction
      // rolls back everything it did.
      super.replaceRatedTracks(tracks);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void replaceRatings(final List<RatingStorageModel> ratings) {
    database.beginTransaction();
    try {
      super.replaceRatings(ratings);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void replaceWeeklyRatings(final List<WeeklyRatingStorageModel> ratings) {
    database.beginTransaction();
    try {
      super.replaceWeeklyRatings(ratings);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
