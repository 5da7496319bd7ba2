/*
 * Defines a Room database of ten tables, covering their creation, dropping, schema checks,
 * migrations, change tracking and clearing, plus one lazily built data-access object per feature.
 * createOpenHelper wires a RoomOpenHelper delegate into the SQLite helper taken from the
 * configuration. The delegate creates the tables and stamps room_master_table on a new file, and
 * on each open it records the connection, starts the invalidation tracker and runs registered
 * callbacks. The same ten table names are repeated in createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables, so adding or renaming a table
 * means editing all five. Each accessor builds its implementation around this database once, under
 * the instance lock, and caches it in a volatile field.
 */
package nl.teltetro.data.db;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.channel.ChannelStore;
import channel.ChannelStoreImpl;
import favorites.FavoritesSyncer;
import favorites.FavoritesSyncerImpl;
import greetings.GreetingRepository;
import greetings.GreetingRepositoryImpl;
import app.message.storage.MessageDao_Impl;
import app.message.storage.MessagesDao;
import migrations.FifthMigration;
import migrations.FirstMigration;
import migrations.FourthMigration;
import migrations.SecondMigration;
import migrations.ThirdMigration;
import app.ondemand.OnDemandAudioDaoImpl;
import app.ondemand.OnDemandDao;
import app.rating.storage.RatingDao;
import app.rating.storage.RatingDaoBase;
import app.tabbar.TabBarItemCache;
import tabbar.TabBarItemCacheImpl;

import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.DatabaseConfiguration;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings("unchecked")
public final class QDatabase_Impl extends QDatabase {
  /**
   * Cache for messagesDao(). It stays null until the first call, and after that it holds the
   * single MessageDao_Impl built with this database. It is volatile so that the unlocked first
   * read in the getter sees a fully assigned reference written by another thread.
   */
  public volatile MessagesDao _messagesDao;

  /**
   * Cache for channelStore(), filled once with a ChannelStoreImpl and read without locking
   * afterwards.
   */
  public volatile ChannelStore _channelStore;

  /**
   * Cache for ratingDao(). The field is typed RatingDaoBase, but it holds a RatingDao instance.
   */
  public volatile RatingDaoBase _ratingDaoBase;

  /**
   * Cache for favoritesSyncer(), filled once with a FavoritesSyncerImpl.
   */
  public volatile FavoritesSyncer _favoritesSyncer;

  /**
   * Cache for tabBarItemCache(), filled once with a TabBarItemCacheImpl.
   */
  public volatile TabBarItemCache _tabBarItemCache;

  /**
   * Cache for greetingRepository(), filled once with a GreetingRepositoryImpl.
   */
  public volatile GreetingRepository _greetingRepository;

  /**
   * Cache for onDemandDao(), filled once with an OnDemandAudioDaoImpl.
   */
  public volatile OnDemandDao _onDemandDao;

  /**
   * Builds the open helper from config.context, config.name and this callback, which carries table
   * creation, dropping and schema validation. config.sqliteOpenHelperFactory creates the helper.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 11 handed to the Delegate is the schema version it reports to RoomOpenHelper. The two
    // strings closing this constructor call are the identity hash and the legacy hash that
    // RoomOpenHelper compares with the row in room_master_table. The first of them is the same
    // string that createAllTables writes, and the two must stay equal or opening the file fails
    // the identity check.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
      // Every statement uses IF NOT EXISTS, so a table that already exists is left as it is
      // instead of raising an error. Column types and NOT NULL flags here must agree one for one
      // with the expectations in onValidateSchema. For example, mediaDuration is a nullable REAL
      // here and is Column("mediaDuration", "REAL", false, ...) there.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Of the fifteen columns, only id, sentAt and type are NOT NULL. The id is TEXT, so
        // callers supply the key rather than SQLite assigning one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MessageStorageModel` (`id` TEXT NOT NULL, `sentAt` INTEGER NOT NULL, `type` TEXT NOT NULL, `message` TEXT, `mediaType` TEXT, `mediaUrl` TEXT, `thumbUrl` TEXT, `mediaDuration` REAL, `imageWidth` INTEGER, `imageHeight` INTEGER, `senderName` TEXT, `senderIcon` TEXT, `emoji` TEXT, `hybrid_src` TEXT, `hybrid_startHeight` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChannelStorageModel` (`id` TEXT NOT NULL, `channelName` TEXT NOT NULL, `audioUrl` TEXT NOT NULL, `videoUrl` TEXT, `headerLogo` TEXT, `squareLogo` TEXT, `channelBackground` TEXT, `appLogo` TEXT, `appLogoWhite` TEXT, `backgroundImage` TEXT, `backgroundColor` INTEGER NOT NULL, `titleColor` INTEGER NOT NULL, `subtitleColor` INTEGER NOT NULL, `talveRelBackgroundVideoUrl` TEXT, PRIMARY KEY(`id`))");
        // RatingStorageModel and WeeklyRatingStorageModel have identical layouts but are separate
        // tables. Each holds at most one rating per selectorCode.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RatingStorageModel` (`selectorCode` TEXT NOT NULL, `rating` INTEGER NOT NULL, PRIMARY KEY(`selectorCode`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `WeeklyRatingStorageModel` (`selectorCode` TEXT NOT NULL, `rating` INTEGER NOT NULL, PRIMARY KEY(`selectorCode`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `RatedTracksStorageModel` (`selectorCode` TEXT NOT NULL, `rating` INTEGER NOT NULL, `rated_at` INTEGER NOT NULL, `title` TEXT NOT NULL, `thumbnail` TEXT, `artist_name` TEXT NOT NULL, `artist_bio` TEXT, PRIMARY KEY(`selectorCode`))");
        // This is the only table whose primary key is an INTEGER column. In SQLite an INTEGER
        // PRIMARY KEY column aliases the rowid.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteStorageModel` (`id` INTEGER NOT NULL, `favoritedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `TabBarItemStorageModel` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `icon` TEXT, PRIMARY KEY(`id`))");
        // The key is startTime, so two greetings that start at the same instant cannot both be
        // stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS `GreetingStorageModel` (`startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `publicMessage` TEXT NOT NULL, `personalizedMessage` TEXT NOT NULL, PRIMARY KEY(`startTime`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `on_demand_audio` (`audioId` TEXT NOT NULL, `audioUrl` TEXT NOT NULL, `description` TEXT NOT NULL, `duration` REAL NOT NULL, `imageUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `programName` TEXT NOT NULL, `publishedAt` INTEGER, PRIMARY KEY(`audioId`))");
        // This table is keyed by the same audioId as on_demand_audio but declares no foreign key.
        // A progress row can therefore exist without a matching audio row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `on_demand_audio_progress` (`audioId` TEXT NOT NULL, `position` INTEGER NOT NULL, `progressMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, PRIMARY KEY(`audioId`))");
        // The master table holds the identity hash. Room reads it back on later opens to detect a
        // schema that does not match this code.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so running this again overwrites
        // the hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '933cb0204a92c34049cab9ad725cc333')");
      }

      // Drops all ten tables with IF EXISTS, so a table that was never created does not stop the
      // remaining drops. The callbacks in mCallbacks run only after all drops, and only when set.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `MessageStorageModel`");
        db.execSQL("DROP TABLE IF EXISTS `ChannelStorageModel`");
        db.execSQL("DROP TABLE IF EXISTS `RatingStorageModel`");
        db.execSQL("DROP TABLE IF EXISTS `WeeklyRatingStorageModel`");
        db.execSQL("DROP TABLE IF EXISTS `RatedTracksStorageModel`");
        db.execSQL("DROP TABLE IF EXISTS `FavoriteStorageModel`");
        db.execSQL("DROP TABLE IF EXISTS `TabBarItemStorageModel`");
        db.execSQL("DROP TABLE IF EXISTS `GreetingStorageModel`");
        db.execSQL("DROP TABLE IF EXISTS `on_demand_audio`");
        db.execSQL("DROP TABLE IF EXISTS `on_demand_audio_progress`");
        if (QDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = QDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            QDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs each callback's onCreate(db) and does nothing else. A null mCallbacks skips the loop.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (QDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = QDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            QDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // mDatabase is set before the tracker init and the callbacks run. Anything those
      // calls reach through mDatabase therefore sees this connection.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        QDatabase_Impl.this.mDatabase = db;
        internalInitInvalidationTracker(db);
        if (QDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = QDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            QDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Left empty: nothing has to be restored after migrations run.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Runs before any migration step and removes the FTS sync triggers through DBUtil, so that
      // migrations which alter tables do not trip over those triggers.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Checks the tables in the order they are created. For each one it builds the expected
      // TableInfo, reads the actual one with TableInfo.read and compares the two. It returns a
      // failure at the first mismatch, so the tables after that one are not examined. The failure
      // message names the model class followed by the Expected and Found descriptions, which is
      // the text to compare when a migration leaves a table in the wrong shape.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity of 15 equals the column count. In each Column, the boolean is the
        // not-null flag and the following integer is the position in the primary key: 1 for id and
        // 0 for columns outside the key. For example, if a migrated file lacked
        // hybrid_startHeight, read would return fourteen columns, equals would be false and
        // validation would stop here.
        final HashMap<String, TableInfo.Column> _columnsMessageStorageModel = new HashMap<String, TableInfo.Column>(15);
        _columnsMessageStorageModel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsMessageStorageModel.put("sentAt", new TableInfo.Column("sentAt", "INTEGER", true, 0, null, 1));
        _columnsMessageStorageModel.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsMessageStorageModel.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("mediaType", new TableInfo.Column("mediaType", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("mediaUrl", new TableInfo.Column("mediaUrl", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("mediaDuration", new TableInfo.Column("mediaDuration", "REAL", false, 0, null, 1));
        _columnsMessageStorageModel.put("imageWidth", new TableInfo.Column("imageWidth", "INTEGER", false, 0, null, 1));
        _columnsMessageStorageModel.put("imageHeight", new TableInfo.Column("imageHeight", "INTEGER", false, 0, null, 1));
        _columnsMessageStorageModel.put("senderName", new TableInfo.Column("senderName", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("senderIcon", new TableInfo.Column("senderIcon", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("emoji", new TableInfo.Column("emoji", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("hybrid_src", new TableInfo.Column("hybrid_src", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("hybrid_startHeight", new TableInfo.Column("hybrid_startHeight", "INTEGER", false, 0, null, 1));
        // Both sets are empty because the CREATE statement declares no foreign keys and no
        // indices. Every table below follows the same pattern.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageStorageModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageStorageModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageStorageModel = new TableInfo("MessageStorageModel", _columnsMessageStorageModel, _foreignKeysMessageStorageModel, _indicesMessageStorageModel);
        final TableInfo _existingMessageStorageModel = TableInfo.read(_db, "MessageStorageModel");
        if (!_infoMessageStorageModel.equals(_existingMessageStorageModel)) {
          // The text before "Expected" names the model class that this table is checked against.
          return new RoomOpenHelper.ValidationResult(false, "MessageStorageModel(nl.teltetro.data.message.storage.MessageStorageModel).\n"
                  + " Expected:\n" + _infoMessageStorageModel + "\n"
                  + " Found:\n" + _existingMessageStorageModel);
        }
        // There are fourteen columns. The three colour columns are NOT NULL INTEGERs, so a
        // migration that adds them must supply a value for existing rows.
        final HashMap<String, TableInfo.Column> _columnsChannelStorageModel = new HashMap<String, TableInfo.Column>(14);
        _columnsChannelStorageModel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsChannelStorageModel.put("channelName", new TableInfo.Column("channelName", "TEXT", true, 0, null, 1));
        _columnsChannelStorageModel.put("audioUrl", new TableInfo.Column("audioUrl", "TEXT", true, 0, null, 1));
        _columnsChannelStorageModel.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsChannelStorageModel.put("headerLogo", new TableInfo.Column("headerLogo", "TEXT", false, 0, null, 1));
        _columnsChannelStorageModel.put("squareLogo", new TableInfo.Column("squareLogo", "TEXT", false, 0, null, 1));
        _columnsChannelStorageModel.put("channelBackground", new TableInfo.Column("channelBackground", "TEXT", false, 0, null, 1));
        _columnsChannelStorageModel.put("appLogo", new TableInfo.Column("appLogo", "TEXT", false, 0, null, 1));
        _columnsChannelStorageModel.put("appLogoWhite", new TableInfo.Column("appLogoWhite", "TEXT", false, 0, null, 1));
        _columnsChannelStorageModel.put("backgroundImage", new TableInfo.Column("backgroundImage", "TEXT", false, 0, null, 1));
        _columnsChannelStorageModel.put("backgroundColor", new TableInfo.Column("backgroundColor", "INTEGER", true, 0, null, 1));
        _columnsChannelStorageModel.put("titleColor", new TableInfo.Column("titleColor", "INTEGER", true, 0, null, 1));
        _columnsChannelStorageModel.put("subtitleColor", new TableInfo.Column("subtitleColor", "INTEGER", true, 0, null, 1));
        _columnsChannelStorageModel.put("talveRelBackgroundVideoUrl", new TableInfo.Column("talveRelBackgroundVideoUrl", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelStorageModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelStorageModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelStorageModel = new TableInfo("ChannelStorageModel", _columnsChannelStorageModel, _foreignKeysChannelStorageModel, _indicesChannelStorageModel);
        final TableInfo _existingChannelStorageModel = TableInfo.read(_db, "ChannelStorageModel");
        if (!_infoChannelStorageModel.equals(_existingChannelStorageModel)) {
          return new RoomOpenHelper.ValidationResult(false, "ChannelStorageModel(nl.teltetro.data.channel.storage.ChannelStorageModel).\n"
                  + " Expected:\n" + _infoChannelStorageModel + "\n"
                  + " Found:\n" + _existingChannelStorageModel);
        }
        // Only selectorCode as key and rating are expected. Any extra column in the file makes
        // validation fail.
        final HashMap<String, TableInfo.Column> _columnsRatingStorageModel = new HashMap<String, TableInfo.Column>(2);
        _columnsRatingStorageModel.put("selectorCode", new TableInfo.Column("selectorCode", "TEXT", true, 1, null, 1));
        _columnsRatingStorageModel.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRatingStorageModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRatingStorageModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRatingStorageModel = new TableInfo("RatingStorageModel", _columnsRatingStorageModel, _foreignKeysRatingStorageModel, _indicesRatingStorageModel);
        final TableInfo _existingRatingStorageModel = TableInfo.read(_db, "RatingStorageModel");
        if (!_infoRatingStorageModel.equals(_existingRatingStorageModel)) {
          return new RoomOpenHelper.ValidationResult(false, "RatingStorageModel(nl.teltetro.data.rating.storage.RatingStorageModel).\n"
                  + " Expected:\n" + _infoRatingStorageModel + "\n"
                  + " Found:\n" + _existingRatingStorageModel);
        }
        // This check uses the same column layout as RatingStorageModel but runs against its own
        // table name.
        final HashMap<String, TableInfo.Column> _columnsWeeklyRatingStorageModel = new HashMap<String, TableInfo.Column>(2);
        _columnsWeeklyRatingStorageModel.put("selectorCode", new TableInfo.Column("selectorCode", "TEXT", true, 1, null, 1));
        _columnsWeeklyRatingStorageModel.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeeklyRatingStorageModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeeklyRatingStorageModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeeklyRatingStorageModel = new TableInfo("WeeklyRatingStorageModel", _columnsWeeklyRatingStorageModel, _foreignKeysWeeklyRatingStorageModel, _indicesWeeklyRatingStorageModel);
        final TableInfo _existingWeeklyRatingStorageModel = TableInfo.read(_db, "WeeklyRatingStorageModel");
        if (!_infoWeeklyRatingStorageModel.equals(_existingWeeklyRatingStorageModel)) {
          return new RoomOpenHelper.ValidationResult(false, "WeeklyRatingStorageModel(nl.teltetro.data.rating.storage.WeeklyRatingStorageModel).\n"
                  + " Expected:\n" + _infoWeeklyRatingStorageModel + "\n"
                  + " Found:\n" + _existingWeeklyRatingStorageModel);
        }
        // There are seven columns. thumbnail and artist_bio are the only nullable ones, and
        // rated_at is stored as an INTEGER.
        final HashMap<String, TableInfo.Column> _columnsRatedTracksStorageModel = new HashMap<String, TableInfo.Column>(7);
        _columnsRatedTracksStorageModel.put("selectorCode", new TableInfo.Column("selectorCode", "TEXT", true, 1, null, 1));
        _columnsRatedTracksStorageModel.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0, null, 1));
        _columnsRatedTracksStorageModel.put("rated_at", new TableInfo.Column("rated_at", "INTEGER", true, 0, null, 1));
        _columnsRatedTracksStorageModel.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsRatedTracksStorageModel.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1));
        _columnsRatedTracksStorageModel.put("artist_name", new TableInfo.Column("artist_name", "TEXT", true, 0, null, 1));
        _columnsRatedTracksStorageModel.put("artist_bio", new TableInfo.Column("artist_bio", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRatedTracksStorageModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRatedTracksStorageModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRatedTracksStorageModel = new TableInfo("RatedTracksStorageModel", _columnsRatedTracksStorageModel, _foreignKeysRatedTracksStorageModel, _indicesRatedTracksStorageModel);
        final TableInfo _existingRatedTracksStorageModel = TableInfo.read(_db, "RatedTracksStorageModel");
        if (!_infoRatedTracksStorageModel.equals(_existingRatedTracksStorageModel)) {
          return new RoomOpenHelper.ValidationResult(false, "RatedTracksStorageModel(nl.teltetro.data.rating.storage.RatedTrackStorageModel).\n"
                  + " Expected:\n" + _infoRatedTracksStorageModel + "\n"
                  + " Found:\n" + _existingRatedTracksStorageModel);
        }
        // The key column is expected as INTEGER, matching the INTEGER PRIMARY KEY used at
        // creation. A TEXT id in the file would be reported as a mismatch.
        final HashMap<String, TableInfo.Column> _columnsFavoriteStorageModel = new HashMap<String, TableInfo.Column>(2);
        _columnsFavoriteStorageModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFavoriteStorageModel.put("favoritedAt", new TableInfo.Column("favoritedAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteStorageModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteStorageModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteStorageModel = new TableInfo("FavoriteStorageModel", _columnsFavoriteStorageModel, _foreignKeysFavoriteStorageModel, _indicesFavoriteStorageModel);
        final TableInfo _existingFavoriteStorageModel = TableInfo.read(_db, "FavoriteStorageModel");
        if (!_infoFavoriteStorageModel.equals(_existingFavoriteStorageModel)) {
          return new RoomOpenHelper.ValidationResult(false, "FavoriteStorageModel(nl.teltetro.data.favorites.storage.FavoriteStorageModel).\n"
                  + " Expected:\n" + _infoFavoriteStorageModel + "\n"
                  + " Found:\n" + _existingFavoriteStorageModel);
        }
        final HashMap<String, TableInfo.Column> _columnsTabBarItemStorageModel = new HashMap<String, TableInfo.Column>(4);
        _columnsTabBarItemStorageModel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTabBarItemStorageModel.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsTabBarItemStorageModel.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsTabBarItemStorageModel.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTabBarItemStorageModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTabBarItemStorageModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTabBarItemStorageModel = new TableInfo("TabBarItemStorageModel", _columnsTabBarItemStorageModel, _foreignKeysTabBarItemStorageModel, _indicesTabBarItemStorageModel);
        final TableInfo _existingTabBarItemStorageModel = TableInfo.read(_db, "TabBarItemStorageModel");
        if (!_infoTabBarItemStorageModel.equals(_existingTabBarItemStorageModel)) {
          return new RoomOpenHelper.ValidationResult(false, "TabBarItemStorageModel(nl.teltetro.data.tabbar.storage.TabBarItemStorageModel).\n"
                  + " Expected:\n" + _infoTabBarItemStorageModel + "\n"
                  + " Found:\n" + _existingTabBarItemStorageModel);
        }
        // startTime is expected at key position 1. endTime and both messages must be non-null.
        final HashMap<String, TableInfo.Column> _columnsGreetingStorageModel = new HashMap<String, TableInfo.Column>(4);
        _columnsGreetingStorageModel.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 1, null, 1));
        _columnsGreetingStorageModel.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
        _columnsGreetingStorageModel.put("publicMessage", new TableInfo.Column("publicMessage", "TEXT", true, 0, null, 1));
        _columnsGreetingStorageModel.put("personalizedMessage", new TableInfo.Column("personalizedMessage", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGreetingStorageModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGreetingStorageModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGreetingStorageModel = new TableInfo("GreetingStorageModel", _columnsGreetingStorageModel, _foreignKeysGreetingStorageModel, _indicesGreetingStorageModel);
        final TableInfo _existingGreetingStorageModel = TableInfo.read(_db, "GreetingStorageModel");
        if (!_infoGreetingStorageModel.equals(_existingGreetingStorageModel)) {
          return new RoomOpenHelper.ValidationResult(false, "GreetingStorageModel(nl.teltetro.data.greetings.storage.GreetingStorageModel).\n"
                  + " Expected:\n" + _infoGreetingStorageModel + "\n"
                  + " Found:\n" + _existingGreetingStorageModel);
        }
        // The table is looked up by its snake_case name on_demand_audio, while the failure message
        // names the model class instead.
        final HashMap<String, TableInfo.Column> _columnsOnDemandAudioStorageModel = new HashMap<String, TableInfo.Column>(8);
        _columnsOnDemandAudioStorageModel.put("audioId", new TableInfo.Column("audioId", "TEXT", true, 1, null, 1));
        _columnsOnDemandAudioStorageModel.put("audioUrl", new TableInfo.Column("audioUrl", "TEXT", true, 0, null, 1));
        _columnsOnDemandAudioStorageModel.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsOnDemandAudioStorageModel.put("duration", new TableInfo.Column("duration", "REAL", true, 0, null, 1));
        _columnsOnDemandAudioStorageModel.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
        _columnsOnDemandAudioStorageModel.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsOnDemandAudioStorageModel.put("programName", new TableInfo.Column("programName", "TEXT", true, 0, null, 1));
        _columnsOnDemandAudioStorageModel.put("publishedAt", new TableInfo.Column("publishedAt", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOnDemandAudioStorageModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOnDemandAudioStorageModel = new HashSet<TableInfo.Index>(0);
        // publishedAt is the only nullable column here. duration is a REAL, whereas the progress
        // table stores durationMs as an INTEGER.
        final TableInfo _infoOnDemandAudioStorageModel = new TableInfo("on_demand_audio", _columnsOnDemandAudioStorageModel, _foreignKeysOnDemandAudioStorageModel, _indicesOnDemandAudioStorageModel);
        final TableInfo _existingOnDemandAudioStorageModel = TableInfo.read(_db, "on_demand_audio");
        if (!_infoOnDemandAudioStorageModel.equals(_existingOnDemandAudioStorageModel)) {
          return new RoomOpenHelper.ValidationResult(false, "OnDemandAudioStorageModel(nl.teltetro.data.ondemand.OnDemandAudioStorageModel).\n"
                  + " Expected:\n" + _infoOnDemandAudioStorageModel + "\n"
                  + " Found:\n" + _existingOnDemandAudioStorageModel);
        }
        // Four non-null columns keyed by audioId. The positions and times are INTEGERs.
        final HashMap<String, TableInfo.Column> _columnsOnDemandAudioProgressStorageModel = new HashMap<String, TableInfo.Column>(4);
        _columnsOnDemandAudioProgressStorageModel.put("audioId", new TableInfo.Column("audioId", "TEXT", true, 1, null, 1));
        _columnsOnDemandAudioProgressStorageModel.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsOnDemandAudioProgressStorageModel.put("progressMs", new TableInfo.Column("progressMs", "INTEGER", true, 0, null, 1));
        _columnsOnDemandAudioProgressStorageModel.put("durationMs", new TableInfo.Column("durationMs", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOnDemandAudioProgressStorageModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOnDemandAudioProgressStorageModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOnDemandAudioProgressStorageModel = new TableInfo("on_demand_audio_progress", _columnsOnDemandAudioProgressStorageModel, _foreignKeysOnDemandAudioProgressStorageModel, _indicesOnDemandAudioProgressStorageModel);
        final TableInfo _existingOnDemandAudioProgressStorageModel = TableInfo.read(_db, "on_demand_audio_progress");
        if (!_infoOnDemandAudioProgressStorageModel.equals(_existingOnDemandAudioProgressStorageModel)) {
          return new RoomOpenHelper.ValidationResult(false, "OnDemandAudioProgressStorageModel(nl.teltetro.data.ondemand.OnDemandAudioProgressStorageModel).\n"
                  + " Expected:\n" + _infoOnDemandAudioProgressStorageModel + "\n"
                  + " Found:\n" + _existingOnDemandAudioProgressStorageModel);
        }
        // This success result is reached only after all ten tables have matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "933cb0204a92c34049cab9ad725cc333", "58f8e50513ec602baf093ff91d1d0621");
    // The builder is fed config.context, then config.name, then the callback. build() produces the
    // configuration that config.sqliteOpenHelperFactory turns into the helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration decides which SQLite helper implementation wraps
    // the configuration built above. The result is returned as is.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracker watches exactly the ten tables created above. Both maps are empty because the
   * schema has no FTS shadow tables and no views, so observers can only subscribe by these table
   * names.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names must match those in the CREATE statements exactly. A misspelt name here
    // would leave that table's changes unobserved.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MessageStorageModel","ChannelStorageModel","RatingStorageModel","WeeklyRatingStorageModel","RatedTracksStorageModel","FavoriteStorageModel","TabBarItemStorageModel","GreetingStorageModel","on_demand_audio","on_demand_audio_progress");
  }

  /**
   * Clears the rows of all ten tables while keeping the tables themselves.
   */
  @Override
  public void clearAllTables() {
    // The false tells performClear that no foreign keys need handling, which is consistent with
    // the empty foreign key sets checked during validation.
    super.performClear(false, "MessageStorageModel", "ChannelStorageModel", "RatingStorageModel", "WeeklyRatingStorageModel", "RatedTracksStorageModel", "FavoriteStorageModel", "TabBarItemStorageModel", "GreetingStorageModel", "on_demand_audio", "on_demand_audio_progress");
  }

  /**
   * Maps each data-access interface to the converter classes that its implementation reports
   * through a static getRequiredConverters call. Room checks this map against the converters
   * supplied when the database is built, so a converter listed here but not provided causes an
   * error.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MessagesDao.class, MessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChannelStore.class, ChannelStoreImpl.getRequiredConverters());
    _typeConvertersMap.put(RatingDaoBase.class, RatingDao.getRequiredConverters());
    _typeConvertersMap.put(FavoritesSyncer.class, FavoritesSyncerImpl.getRequiredConverters());
    _typeConvertersMap.put(TabBarItemCache.class, TabBarItemCacheImpl.getRequiredConverters());
    _typeConvertersMap.put(GreetingRepository.class, GreetingRepositoryImpl.getRequiredConverters());
    _typeConvertersMap.put(OnDemandDao.class, OnDemandAudioDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Returns an empty set, so no AutoMigrationSpec instances have to be supplied when the database
   * is built.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Returns six Migration objects in this order: four numbered ones, DatabaseConverter, and then
   * two more numbered ones. Room chooses among them by each migration's start and end versions to
   * move an older file up to version 11.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList(new Migration[]{new FirstMigration(), new SecondMigration(), new ThirdMigration(), new DatabaseConverter(), new FourthMigration(), new FifthMigration()});
  }

  /**
   * Uses double-checked locking on the volatile field. The fast path returns without locking once
   * the field is set. Inside synchronized(this), the null check runs again, so if two threads both
   * saw null, the second one to take the lock finds the instance the first one created and returns
   * it. The lock is this database object, which every accessor below shares, so first calls to
   * different accessors wait on each other.
   */
  @Override
  public ChannelStore channelStore() {
    if (_channelStore != null) {
      return _channelStore;
    } else {
      synchronized(this) {
        if(_channelStore == null) {
          _channelStore = new ChannelStoreImpl(this);
        }
        return _channelStore;
      }
    }
  }

  /**
   * Follows the same once-only pattern as channelStore, building a FavoritesSyncerImpl with this
   * database.
   */
  @Override
  public FavoritesSyncer favoritesSyncer() {
    if (_favoritesSyncer != null) {
      return _favoritesSyncer;
    } else {
      synchronized(this) {
        if(_favoritesSyncer == null) {
          _favoritesSyncer = new FavoritesSyncerImpl(this);
        }
        return _favoritesSyncer;
      }
    }
  }

  /**
   * Builds a GreetingRepositoryImpl on the first call, under the shared lock, and returns the
   * cached one afterwards.
   */
  @Override
  public GreetingRepository greetingRepository() {
    if (_greetingRepository != null) {
      return _greetingRepository;
    } else {
      synchronized(this) {
        if(_greetingRepository == null) {
          _greetingRepository = new GreetingRepositoryImpl(this);
        }
        return _greetingRepository;
      }
    }
  }

  /**
   * The public getter name is messagesDao, while the implementation class is MessageDao_Impl. The
   * instance is created once and then cached in _messagesDao.
   */
  @Override
  public MessagesDao messagesDao() {
    if (_messagesDao != null) {
      return _messagesDao;
    } else {
      synchronized(this) {
        if(_messagesDao == null) {
          _messagesDao = new MessageDao_Impl(this);
        }
        return _messagesDao;
      }
    }
  }

  /**
   * Creates the OnDemandAudioDaoImpl lazily. All callers receive the same instance, which serves
   * both on-demand tables.
   */
  @Override
  public OnDemandDao onDemandDao() {
    if (_onDemandDao != null) {
      return _onDemandDao;
    } else {
      synchronized(this) {
        if(_onDemandDao == null) {
          _onDemandDao = new OnDemandAudioDaoImpl(this);
        }
        return _onDemandDao;
      }
    }
  }

  /**
   * Returns the type RatingDaoBase but constructs and caches a RatingDao, which is also the class
   * that provides the rating converters in getRequiredTypeConverters.
   */
  @Override
  public RatingDaoBase ratingDao() {
    if (_ratingDaoBase != null) {
      return _ratingDaoBase;
    } else {
      synchronized(this) {
        if(_ratingDaoBase == null) {
          _ratingDaoBase = new RatingDao(this);
        }
        return _ratingDaoBase;
      }
    }
  }

  /**
   * Creates the TabBarItemCacheImpl lazily on the first call. Later calls return the cached
   * instance without locking.
   */
  @Override
  public TabBarItemCache tabBarItemCache() {
    if (_tabBarItemCache != null) {
      return _tabBarItemCache;
    } else {
      synchronized(this) {
        if(_tabBarItemCache == null) {
          _tabBarItemCache = new TabBarItemCacheImpl(this);
        }
        return _tabBarItemCache;
      }
    }
  }
}
