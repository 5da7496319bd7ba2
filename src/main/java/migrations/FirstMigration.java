package migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Auto-migration of QDatabase from version 5 to 6. */
public final class FirstMigration extends Migration {
  public FirstMigration() {
    super(5, 6);
  }

  @Override
  public void migrate(SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `MessageStorageModel` ADD COLUMN `emoji` TEXT");
  }
}
