package migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Auto-migration of QDatabase from version 7 to 8. */
public final class ThirdMigration extends Migration {
  public ThirdMigration() {
    super(7, 8);
  }

  @Override
  public void migrate(SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `TabBarItemStorageModel` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `icon` TEXT, PRIMARY KEY(`id`))");
  }
}
