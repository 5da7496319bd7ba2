package nl.teltetro.data.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Auto-migration of QDatabase from version 8 to 9. */
public final class DatabaseConverter extends Migration {
  public DatabaseConverter() {
    super(8, 9);
  }

  @Override
  public void migrate(SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `GreetingStorageModel` (`startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `publicMessage` TEXT NOT NULL, `personalizedMessage` TEXT NOT NULL, PRIMARY KEY(`startTime`))");
  }
}
