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

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The concrete QDatabase. It declares the ten storage tables, checks an opened database against
 * them, lists the migrations, and hands out one lazily built store or DAO per interface.
 */
@SuppressWarnings("unchecked")
public final class QDatabase_Impl extends QDatabase {
  /**
   * Each field is written at most once, inside a synchronized block in its getter. It is volatile
   * so that the unsynchronized read in the getter sees a fully constructed instance.
   */
  public volatile MessagesDao _messagesDao;

  public volatile ChannelStore _channelStore;

  public volatile RatingDaoBase _ratingDaoBase;

  public volatile FavoritesSyncer _favoritesSyncer;

  public volatile TabBarItemCache _tabBarItemCache;

  public volatile GreetingRepository _greetingRepository;

  public volatile OnDemandDao _onDemandDao;

  /**
   * Builds the open helper from config.a, config.b and the callback below, which carries table
   * creation, dropping and schema validation. The helper itself is created by config.c.
   */
  @Override
  public SupportSQLiteOpenHelper h(q7.h_2 config) {
    // The two strings after the callback are distinct. Only the first is the one written into
    // room_master_table on creation.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.b_2(11) {
      @Override
      public void a(SupportSQLiteDatabase db) {
        // Every CREATE uses IF NOT EXISTS, so running this again over existing tables neither
        // fails nor alters them. Each table has a single-column primary key, so writing a second
        // row with the same key cannot leave two rows under one key.
        db.y("CREATE TABLE IF NOT EXISTS `MessageStorageModel` (`id` TEXT NOT NULL, `sentAt` INTEGER NOT NULL, `type` TEXT NOT NULL, `message` TEXT, `mediaType` TEXT, `mediaUrl` TEXT, `thumbUrl` TEXT, `mediaDuration` REAL, `imageWidth` INTEGER, `imageHeight` INTEGER, `senderName` TEXT, `senderIcon` TEXT, `emoji` TEXT, `hybrid_src` TEXT, `hybrid_startHeight` INTEGER, PRIMARY KEY(`id`))");
        db.y("CREATE TABLE IF NOT EXISTS `ChannelStorageModel` (`id` TEXT NOT NULL, `channelName` TEXT NOT NULL, `audioUrl` TEXT NOT NULL, `videoUrl` TEXT, `headerLogo` TEXT, `squareLogo` TEXT, `channelBackground` TEXT, `appLogo` TEXT, `appLogoWhite` TEXT, `backgroundImage` TEXT, `backgroundColor` INTEGER NOT NULL, `titleColor` INTEGER NOT NULL, `subtitleColor` INTEGER NOT NULL, `talveRelBackgroundVideoUrl` TEXT, PRIMARY KEY(`id`))");
        // RatingStorageModel and WeeklyRatingStorageModel have identical columns but are separate
        // tables. A selectorCode can appear once in each.
        db.y("CREATE TABLE IF NOT EXISTS `RatingStorageModel` (`selectorCode` TEXT NOT NULL, `rating` INTEGER NOT NULL, PRIMARY KEY(`selectorCode`))");
        db.y("CREATE TABLE IF NOT EXISTS `WeeklyRatingStorageModel` (`selectorCode` TEXT NOT NULL, `rating` INTEGER NOT NULL, PRIMARY KEY(`selectorCode`))");
        db.y("CREATE TABLE IF NOT EXISTS `RatedTracksStorageModel` (`selectorCode` TEXT NOT NULL, `rating` INTEGER NOT NULL, `rated_at` INTEGER NOT NULL, `title` TEXT NOT NULL, `thumbnail` TEXT, `artist_name` TEXT NOT NULL, `artist_bio` TEXT, PRIMARY KEY(`selectorCode`))");
        db.y("CREATE TABLE IF NOT EXISTS `FavoriteStorageModel` (`id` INTEGER NOT NULL, `favoritedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.y("CREATE TABLE IF NOT EXISTS `TabBarItemStorageModel` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `icon` TEXT, PRIMARY KEY(`id`))");
        // Greetings are keyed by startTime alone, so two greetings starting at the same instant
        // cannot both be stored.
        db.y("CREATE TABLE IF NOT EXISTS `GreetingStorageModel` (`startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `publicMessage` TEXT NOT NULL, `personalizedMessage` TEXT NOT NULL, PRIMARY KEY(`startTime`))");
        db.y("CREATE TABLE IF NOT EXISTS `OnDemandAudioStorageModel` (`audioId` TEXT NOT NULL, `audioUrl` TEXT NOT NULL, `description` TEXT NOT NULL, `duration` REAL NOT NULL, `imageUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `programName` TEXT NOT NULL, `publishedAt` INTEGER, PRIMARY KEY(`audioId`))");
        // One progress row per audioId, independent of OnDemandAudioStorageModel; nothing here
        // ties a progress row to an existing audio row.
        db.y("CREATE TABLE IF NOT EXISTS `OnDemandAudioProgressStorageModel` (`audioId` TEXT NOT NULL, `position` INTEGER NOT NULL, `progressMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, PRIMARY KEY(`audioId`))");
        db.y("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here is the same literal passed as the first string after the
        // callback below, so a schema change must update both together. The fixed id with INSERT
        // OR REPLACE keeps room_master_table at a single row: reopening overwrites the hash
        // instead of adding a second row.
        db.y("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '933cb0204a92c34049cab9ad725cc333')");
      }

      // Drops all ten tables with IF EXISTS, so a table that was never created does not stop the
      // remaining drops. The entries of h run only after all drops, and only when h is set.
      @Override
      public void b(SupportSQLiteDatabase db) {
        db.y("DROP TABLE IF EXISTS `MessageStorageModel`");
        db.y("DROP TABLE IF EXISTS `ChannelStorageModel`");
        db.y("DROP TABLE IF EXISTS `RatingStorageModel`");
        db.y("DROP TABLE IF EXISTS `WeeklyRatingStorageModel`");
        db.y("DROP TABLE IF EXISTS `RatedTracksStorageModel`");
        db.y("DROP TABLE IF EXISTS `FavoriteStorageModel`");
        db.y("DROP TABLE IF EXISTS `TabBarItemStorageModel`");
        db.y("DROP TABLE IF EXISTS `GreetingStorageModel`");
        db.y("DROP TABLE IF EXISTS `OnDemandAudioStorageModel`");
        db.y("DROP TABLE IF EXISTS `OnDemandAudioProgressStorageModel`");
        if (QDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = QDatabase_Impl.this.h.size(); _i < _size; _i++) {
            QDatabase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      // Runs each entry of h with a(db) and does nothing else. When h is null the loop is skipped.
      @Override
      public void c(SupportSQLiteDatabase db) {
        if (QDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = QDatabase_Impl.this.h.size(); _i < _size; _i++) {
            QDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      // The connection is stored in a before x(db) and before the h entries run. Anything those
      // calls reach through a therefore sees this connection.
      @Override
      public void d(SupportSQLiteDatabase db) {
        QDatabase_Impl.this.a = db;
        x(db);
        if (QDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = QDatabase_Impl.this.h.size(); _i < _size; _i++) {
            QDatabase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(SupportSQLiteDatabase db) {
      }

      @Override
      public void f(SupportSQLiteDatabase db) {
        u7.b_2.b(db);
      }

      // Builds the expected shape of each of the ten tables and compares it with what the open
      // database reports. It returns false with an "Expected/Found" message for the first table
      // that differs and skips the rest; it returns true with no message only when all ten match.
      @Override
      public RoomOpenHelper.c_2 g(SupportSQLiteDatabase _db) {
        // The capacity equals the column count (15 here), and the puts must mirror the CREATE
        // statement for this table. If a column is added to the CREATE but not here, the expected
        // info is one column short, and validation fails on every database created from the new
        // statement.
        final HashMap<String, u7.e_2.a_2> _columnsMessageStorageModel = new HashMap<String, u7.e_2.a_2>(15);
        // The flags follow the CREATE statement. The first boolean is true exactly for the NOT
        // NULL columns, and the following 1 appears only on the PRIMARY KEY column; the other
        // columns carry 0.
        _columnsMessageStorageModel.put("id", new u7.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsMessageStorageModel.put("sentAt", new u7.e_2.a_2("sentAt", "INTEGER", true, 0, null, 1));
        _columnsMessageStorageModel.put("type", new u7.e_2.a_2("type", "TEXT", true, 0, null, 1));
        _columnsMessageStorageModel.put("message", new u7.e_2.a_2("message", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("mediaType", new u7.e_2.a_2("mediaType", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("mediaUrl", new u7.e_2.a_2("mediaUrl", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("thumbUrl", new u7.e_2.a_2("thumbUrl", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("mediaDuration", new u7.e_2.a_2("mediaDuration", "REAL", false, 0, null, 1));
        _columnsMessageStorageModel.put("imageWidth", new u7.e_2.a_2("imageWidth", "INTEGER", false, 0, null, 1));
        _columnsMessageStorageModel.put("imageHeight", new u7.e_2.a_2("imageHeight", "INTEGER", false, 0, null, 1));
        _columnsMessageStorageModel.put("senderName", new u7.e_2.a_2("senderName", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("senderIcon", new u7.e_2.a_2("senderIcon", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("emoji", new u7.e_2.a_2("emoji", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("hybrid_src", new u7.e_2.a_2("hybrid_src", "TEXT", false, 0, null, 1));
        _columnsMessageStorageModel.put("hybrid_startHeight", new u7.e_2.a_2("hybrid_startHeight", "INTEGER", false, 0, null, 1));
        final HashSet<u7.e_2.c_2> _foreignKeysMessageStorageModel = new HashSet<u7.e_2.c_2>(0);
        final HashSet<u7.e_2.e_3> _indicesMessageStorageModel = new HashSet<u7.e_2.e_3>(0);
        final u7.e_2 _infoMessageStorageModel = new u7.e_2("MessageStorageModel", _columnsMessageStorageModel, _foreignKeysMessageStorageModel, _indicesMessageStorageModel);
        final u7.e_2 _existingMessageStorageModel = u7.e_2.a(_db, "MessageStorageModel");
        // A mismatch in any column, type, nullability, key position, foreign key or index makes
        // the two infos unequal. The check is all-or-nothing per table.
        if (!_infoMessageStorageModel.equals(_existingMessageStorageModel)) {
          return new RoomOpenHelper.c_2(false, "MessageStorageModel(nl.teltetro.data.message.storage.MessageStorageModel).\n"
                  + " Expected:\n" + _infoMessageStorageModel + "\n"
                  + " Found:\n" + _existingMessageStorageModel);
        }
        final HashMap<String, u7.e_2.a_2> _columnsChannelStorageModel = new HashMap<String, u7.e_2.a_2>(14);
        _columnsChannelStorageModel.put("id", new u7.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsChannelStorageModel.put("channelName", new u7.e_2.a_2("channelName", "TEXT", true, 0, null, 1));
        _columnsChannelStorageModel.put("audioUrl", new u7.e_2.a_2("audioUrl", "TEXT", true, 0, null, 1));
        _columnsChannelStorageModel.put("videoUrl", new u7.e_2.a_2("videoUrl", "TEXT", false, 0, null, 1));
        _columnsChannelStorageModel.put("headerLogo", new u7.e_2.a_2("headerLogo", "TEXT", false, 0, null, 1));
        _columnsChannelStorageModel.put("squareLogo", new u7.e_2.a_2("squareLogo", "TEXT", false, 0, null, 1));
        _columnsChannelStorageModel.put("channelBackground", new u7.e_2.a_2("channelBackground", "TEXT", false, 0, null, 1));
        _columnsChannelStorageModel.put("appLogo", new u7.e_2.a_2("appLogo", "TEXT", false, 0, null, 1));
        _columnsChannelStorageModel.put("appLogoWhite", new u7.e_2.a_2("appLogoWhite", "TEXT", false, 0, null, 1));
        _columnsChannelStorageModel.put("backgroundImage", new u7.e_2.a_2("backgroundImage", "TEXT", false, 0, null, 1));
        _columnsChannelStorageModel.put("backgroundColor", new u7.e_2.a_2("backgroundColor", "INTEGER", true, 0, null, 1));
        _columnsChannelStorageModel.put("titleColor", new u7.e_2.a_2("titleColor", "INTEGER", true, 0, null, 1));
        _columnsChannelStorageModel.put("subtitleColor", new u7.e_2.a_2("subtitleColor", "INTEGER", true, 0, null, 1));
        _columnsChannelStorageModel.put("talveRelBackgroundVideoUrl", new u7.e_2.a_2("talveRelBackgroundVideoUrl", "TEXT", false, 0, null, 1));
        final HashSet<u7.e_2.c_2> _foreignKeysChannelStorageModel = new HashSet<u7.e_2.c_2>(0);
        final HashSet<u7.e_2.e_3> _indicesChannelStorageModel = new HashSet<u7.e_2.e_3>(0);
        final u7.e_2 _infoChannelStorageModel = new u7.e_2("ChannelStorageModel", _columnsChannelStorageModel, _foreignKeysChannelStorageModel, _indicesChannelStorageModel);
        final u7.e_2 _existingChannelStorageModel = u7.e_2.a(_db, "ChannelStorageModel");
        if (!_infoChannelStorageModel.equals(_existingChannelStorageModel)) {
          return new RoomOpenHelper.c_2(false, "ChannelStorageModel(nl.teltetro.data.channel.storage.ChannelStorageModel).\n"
                  + " Expected:\n" + _infoChannelStorageModel + "\n"
                  + " Found:\n" + _existingChannelStorageModel);
        }
        final HashMap<String, u7.e_2.a_2> _columnsRatingStorageModel = new HashMap<String, u7.e_2.a_2>(2);
        _columnsRatingStorageModel.put("selectorCode", new u7.e_2.a_2("selectorCode", "TEXT", true, 1, null, 1));
        _columnsRatingStorageModel.put("rating", new u7.e_2.a_2("rating", "INTEGER", true, 0, null, 1));
        final HashSet<u7.e_2.c_2> _foreignKeysRatingStorageModel = new HashSet<u7.e_2.c_2>(0);
        final HashSet<u7.e_2.e_3> _indicesRatingStorageModel = new HashSet<u7.e_2.e_3>(0);
        final u7.e_2 _infoRatingStorageModel = new u7.e_2("RatingStorageModel", _columnsRatingStorageModel, _foreignKeysRatingStorageModel, _indicesRatingStorageModel);
        final u7.e_2 _existingRatingStorageModel = u7.e_2.a(_db, "RatingStorageModel");
        if (!_infoRatingStorageModel.equals(_existingRatingStorageModel)) {
          return new RoomOpenHelper.c_2(false, "RatingStorageModel(nl.teltetro.data.rating.storage.RatingStorageModel).\n"
                  + " Expected:\n" + _infoRatingStorageModel + "\n"
                  + " Found:\n" + _existingRatingStorageModel);
        }
        final HashMap<String, u7.e_2.a_2> _columnsWeeklyRatingStorageModel = new HashMap<String, u7.e_2.a_2>(2);
        _columnsWeeklyRatingStorageModel.put("selectorCode", new u7.e_2.a_2("selectorCode", "TEXT", true, 1, null, 1));
        _columnsWeeklyRatingStorageModel.put("rating", new u7.e_2.a_2("rating", "INTEGER", true, 0, null, 1));
        final HashSet<u7.e_2.c_2> _foreignKeysWeeklyRatingStorageModel = new HashSet<u7.e_2.c_2>(0);
        final HashSet<u7.e_2.e_3> _indicesWeeklyRatingStorageModel = new HashSet<u7.e_2.e_3>(0);
        final u7.e_2 _infoWeeklyRatingStorageModel = new u7.e_2("WeeklyRatingStorageModel", _columnsWeeklyRatingStorageModel, _foreignKeysWeeklyRatingStorageModel, _indicesWeeklyRatingStorageModel);
        final u7.e_2 _existingWeeklyRatingStorageModel = u7.e_2.a(_db, "WeeklyRatingStorageModel");
        if (!_infoWeeklyRatingStorageModel.equals(_existingWeeklyRatingStorageModel)) {
          return new RoomOpenHelper.c_2(false, "WeeklyRatingStorageModel(nl.teltetro.data.rating.storage.WeeklyRatingStorageModel).\n"
                  + " Expected:\n" + _infoWeeklyRatingStorageModel + "\n"
                  + " Found:\n" + _existingWeeklyRatingStorageModel);
        }
        final HashMap<String, u7.e_2.a_2> _columnsRatedTracksStorageModel = new HashMap<String, u7.e_2.a_2>(7);
        _columnsRatedTracksStorageModel.put("selectorCode", new u7.e_2.a_2("selectorCode", "TEXT", true, 1, null, 1));
        _columnsRatedTracksStorageModel.put("rating", new u7.e_2.a_2("rating", "INTEGER", true, 0, null, 1));
        _columnsRatedTracksStorageModel.put("rated_at", new u7.e_2.a_2("rated_at", "INTEGER", true, 0, null, 1));
        _columnsRatedTracksStorageModel.put("title", new u7.e_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsRatedTracksStorageModel.put("thumbnail", new u7.e_2.a_2("thumbnail", "TEXT", false, 0, null, 1));
        _columnsRatedTracksStorageModel.put("artist_name", new u7.e_2.a_2("artist_name", "TEXT", true, 0, null, 1));
        _columnsRatedTracksStorageModel.put("artist_bio", new u7.e_2.a_2("artist_bio", "TEXT", false, 0, null, 1));
        final HashSet<u7.e_2.c_2> _foreignKeysRatedTracksStorageModel = new HashSet<u7.e_2.c_2>(0);
        final HashSet<u7.e_2.e_3> _indicesRatedTracksStorageModel = new HashSet<u7.e_2.e_3>(0);
        final u7.e_2 _infoRatedTracksStorageModel = new u7.e_2("RatedTracksStorageModel", _columnsRatedTracksStorageModel, _foreignKeysRatedTracksStorageModel, _indicesRatedTracksStorageModel);
        final u7.e_2 _existingRatedTracksStorageModel = u7.e_2.a(_db, "RatedTracksStorageModel");
        if (!_infoRatedTracksStorageModel.equals(_existingRatedTracksStorageModel)) {
          return new RoomOpenHelper.c_2(false, "RatedTracksStorageModel(nl.teltetro.data.rating.storage.RatedTrackStorageModel).\n"
                  + " Expected:\n" + _infoRatedTracksStorageModel + "\n"
                  + " Found:\n" + _existingRatedTracksStorageModel);
        }
        final HashMap<String, u7.e_2.a_2> _columnsFavoriteStorageModel = new HashMap<String, u7.e_2.a_2>(2);
        _columnsFavoriteStorageModel.put("id", new u7.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsFavoriteStorageModel.put("favoritedAt", new u7.e_2.a_2("favoritedAt", "INTEGER", true, 0, null, 1));
        final HashSet<u7.e_2.c_2> _foreignKeysFavoriteStorageModel = new HashSet<u7.e_2.c_2>(0);
        final HashSet<u7.e_2.e_3> _indicesFavoriteStorageModel = new HashSet<u7.e_2.e_3>(0);
        final u7.e_2 _infoFavoriteStorageModel = new u7.e_2("FavoriteStorageModel", _columnsFavoriteStorageModel, _foreignKeysFavoriteStorageModel, _indicesFavoriteStorageModel);
        final u7.e_2 _existingFavoriteStorageModel = u7.e_2.a(_db, "FavoriteStorageModel");
        if (!_infoFavoriteStorageModel.equals(_existingFavoriteStorageModel)) {
          return new RoomOpenHelper.c_2(false, "FavoriteStorageModel(nl.teltetro.data.favorites.storage.FavoriteStorageModel).\n"
                  + " Expected:\n" + _infoFavoriteStorageModel + "\n"
                  + " Found:\n" + _existingFavoriteStorageModel);
        }
        final HashMap<String, u7.e_2.a_2> _columnsTabBarItemStorageModel = new HashMap<String, u7.e_2.a_2>(4);
        _columnsTabBarItemStorageModel.put("id", new u7.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsTabBarItemStorageModel.put("name", new u7.e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsTabBarItemStorageModel.put("url", new u7.e_2.a_2("url", "TEXT", true, 0, null, 1));
        _columnsTabBarItemStorageModel.put("icon", new u7.e_2.a_2("icon", "TEXT", false, 0, null, 1));
        final HashSet<u7.e_2.c_2> _foreignKeysTabBarItemStorageModel = new HashSet<u7.e_2.c_2>(0);
        final HashSet<u7.e_2.e_3> _indicesTabBarItemStorageModel = new HashSet<u7.e_2.e_3>(0);
        final u7.e_2 _infoTabBarItemStorageModel = new u7.e_2("TabBarItemStorageModel", _columnsTabBarItemStorageModel, _foreignKeysTabBarItemStorageModel, _indicesTabBarItemStorageModel);
        final u7.e_2 _existingTabBarItemStorageModel = u7.e_2.a(_db, "TabBarItemStorageModel");
        if (!_infoTabBarItemStorageModel.equals(_existingTabBarItemStorageModel)) {
          return new RoomOpenHelper.c_2(false, "TabBarItemStorageModel(nl.teltetro.data.tabbar.storage.TabBarItemStorageModel).\n"
                  + " Expected:\n" + _infoTabBarItemStorageModel + "\n"
                  + " Found:\n" + _existingTabBarItemStorageModel);
        }
        final HashMap<String, u7.e_2.a_2> _columnsGreetingStorageModel = new HashMap<String, u7.e_2.a_2>(4);
        _columnsGreetingStorageModel.put("startTime", new u7.e_2.a_2("startTime", "INTEGER", true, 1, null, 1));
        _columnsGreetingStorageModel.put("endTime", new u7.e_2.a_2("endTime", "INTEGER", true, 0, null, 1));
        _columnsGreetingStorageModel.put("publicMessage", new u7.e_2.a_2("publicMessage", "TEXT", true, 0, null, 1));
        _columnsGreetingStorageModel.put("personalizedMessage", new u7.e_2.a_2("personalizedMessage", "TEXT", true, 0, null, 1));
        final HashSet<u7.e_2.c_2> _foreignKeysGreetingStorageModel = new HashSet<u7.e_2.c_2>(0);
        final HashSet<u7.e_2.e_3> _indicesGreetingStorageModel = new HashSet<u7.e_2.e_3>(0);
        final u7.e_2 _infoGreetingStorageModel = new u7.e_2("GreetingStorageModel", _columnsGreetingStorageModel, _foreignKeysGreetingStorageModel, _indicesGreetingStorageModel);
        final u7.e_2 _existingGreetingStorageModel = u7.e_2.a(_db, "GreetingStorageModel");
        if (!_infoGreetingStorageModel.equals(_existingGreetingStorageModel)) {
          return new RoomOpenHelper.c_2(false, "GreetingStorageModel(nl.teltetro.data.greetings.storage.GreetingStorageModel).\n"
                  + " Expected:\n" + _infoGreetingStorageModel + "\n"
                  + " Found:\n" + _existingGreetingStorageModel);
        }
        final HashMap<String, u7.e_2.a_2> _columnsOnDemandAudioStorageModel = new HashMap<String, u7.e_2.a_2>(8);
        _columnsOnDemandAudioStorageModel.put("audioId", new u7.e_2.a_2("audioId", "TEXT", true, 1, null, 1));
        _columnsOnDemandAudioStorageModel.put("audioUrl", new u7.e_2.a_2("audioUrl", "TEXT", true, 0, null, 1));
        _columnsOnDemandAudioStorageModel.put("description", new u7.e_2.a_2("description", "TEXT", true, 0, null, 1));
        _columnsOnDemandAudioStorageModel.put("duration", new u7.e_2.a_2("duration", "REAL", true, 0, null, 1));
        _columnsOnDemandAudioStorageModel.put("imageUrl", new u7.e_2.a_2("imageUrl", "TEXT", true, 0, null, 1));
        _columnsOnDemandAudioStorageModel.put("title", new u7.e_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsOnDemandAudioStorageModel.put("programName", new u7.e_2.a_2("programName", "TEXT", true, 0, null, 1));
        _columnsOnDemandAudioStorageModel.put("publishedAt", new u7.e_2.a_2("publishedAt", "INTEGER", false, 0, null, 1));
        final HashSet<u7.e_2.c_2> _foreignKeysOnDemandAudioStorageModel = new HashSet<u7.e_2.c_2>(0);
        final HashSet<u7.e_2.e_3> _indicesOnDemandAudioStorageModel = new HashSet<u7.e_2.e_3>(0);
        final u7.e_2 _infoOnDemandAudioStorageModel = new u7.e_2("OnDemandAudioStorageModel", _columnsOnDemandAudioStorageModel, _foreignKeysOnDemandAudioStorageModel, _indicesOnDemandAudioStorageModel);
        final u7.e_2 _existingOnDemandAudioStorageModel = u7.e_2.a(_db, "OnDemandAudioStorageModel");
        if (!_infoOnDemandAudioStorageModel.equals(_existingOnDemandAudioStorageModel)) {
          return new RoomOpenHelper.c_2(false, "OnDemandAudioStorageModel(nl.teltetro.data.ondemand.OnDemandAudioStorageModel).\n"
                  + " Expected:\n" + _infoOnDemandAudioStorageModel + "\n"
                  + " Found:\n" + _existingOnDemandAudioStorageModel);
        }
        final HashMap<String, u7.e_2.a_2> _columnsOnDemandAudioProgressStorageModel = new HashMap<String, u7.e_2.a_2>(4);
        _columnsOnDemandAudioProgressStorageModel.put("audioId", new u7.e_2.a_2("audioId", "TEXT", true, 1, null, 1));
        _columnsOnDemandAudioProgressStorageModel.put("position", new u7.e_2.a_2("position", "INTEGER", true, 0, null, 1));
        _columnsOnDemandAudioProgressStorageModel.put("progressMs", new u7.e_2.a_2("progressMs", "INTEGER", true, 0, null, 1));
        _columnsOnDemandAudioProgressStorageModel.put("durationMs", new u7.e_2.a_2("durationMs", "INTEGER", true, 0, null, 1));
        final HashSet<u7.e_2.c_2> _foreignKeysOnDemandAudioProgressStorageModel = new HashSet<u7.e_2.c_2>(0);
        final HashSet<u7.e_2.e_3> _indicesOnDemandAudioProgressStorageModel = new HashSet<u7.e_2.e_3>(0);
        final u7.e_2 _infoOnDemandAudioProgressStorageModel = new u7.e_2("OnDemandAudioProgressStorageModel", _columnsOnDemandAudioProgressStorageModel, _foreignKeysOnDemandAudioProgressStorageModel, _indicesOnDemandAudioProgressStorageModel);
        final u7.e_2 _existingOnDemandAudioProgressStorageModel = u7.e_2.a(_db, "OnDemandAudioProgressStorageModel");
        if (!_infoOnDemandAudioProgressStorageModel.equals(_existingOnDemandAudioProgressStorageModel)) {
          return new RoomOpenHelper.c_2(false, "OnDemandAudioProgressStorageModel(nl.teltetro.data.ondemand.OnDemandAudioProgressStorageModel).\n"
                  + " Expected:\n" + _infoOnDemandAudioProgressStorageModel + "\n"
                  + " Found:\n" + _existingOnDemandAudioProgressStorageModel);
        }
        // Reached only when every table above matched.
        return new RoomOpenHelper.c_2(true, null);
      }
    }, "933cb0204a92c34049cab9ad725cc333", "58f8e50513ec602baf093ff91d1d0621");
    // The builder is fed config.a, then config.b, then the callback. b() produces the
    // configuration that config.c turns into the helper.
    final SupportSQLiteOpenHelper.b_2 _sqliteConfig = SupportSQLiteOpenHelper.b_2.a(config.a)
        .d(config.b)
        .c(_openCallback)
        .b();
    final SupportSQLiteOpenHelper _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  /**
   * The table names passed here must be the same ten tables created above. There are no shadow
   * tables or views, so both maps are empty, with capacity 0.
   */
  @Override
  public InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MessageStorageModel","ChannelStorageModel","RatingStorageModel","WeeklyRatingStorageModel","RatedTracksStorageModel","FavoriteStorageModel","TabBarItemStorageModel","GreetingStorageModel","OnDemandAudioStorageModel","OnDemandAudioProgressStorageModel");
  }

  /**
   * Each DAO or store interface maps to the converters its implementation declares. A new DAO
   * needs an entry here that pairs its interface with its own implementation.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> q() {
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
   * No auto-migration specs are registered, so this always returns an empty, mutable set.
   */
  @Override
  public Set<Class<? extends r7.b_2>> p() {
    final HashSet<Class<? extends r7.b_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends r7.b_2>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * The autoMigrationSpecs argument is not read. The list is the same regardless of what is
   * passed.
   */
  @Override
  public List<r7.c_2> j(
      Map<Class<? extends r7.b_2>, r7.b_2> autoMigrationSpecs) {
    // Migrations are returned in array order, with DatabaseConverter placed between ThirdMigration
    // and FourthMigration. A new migration must be added to this array. Arrays.asList gives a
    // fixed-size list, so callers cannot add or remove entries.
    return Arrays.asList(new r7.c_2[]{new FirstMigration(), new SecondMigration(), new ThirdMigration(), new DatabaseConverter(), new FourthMigration(), new FifthMigration()});
  }

  /**
   * Double-checked creation. The first check avoids locking once the instance exists, and the
   * second check inside the lock makes a thread that lost the race return the instance the winner
   * built. Every call on this database object returns the same ChannelStoreImpl.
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
   * Same once-only creation as channelStore(). The lock is this database object, shared by all
   * seven getters, so they never construct in parallel.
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
   * The instance built here is OnDemandAudioDaoImpl. The converter map registers its converters
   * under OnDemandDao to match.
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
   * The interface is RatingDaoBase while the instance built is RatingDao. The converter map
   * registers RatingDao's converters under RatingDaoBase to match.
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
