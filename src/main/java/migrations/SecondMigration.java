package migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Auto-migration of QDatabase from version 6 to 7. */
public final class SecondMigration extends Migration {
  public SecondMigration() {
    super(6, 7);
  }

  @Override
  public void migrate(SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `MessageStorageModel` ADD COLUMN `hybrid_src` TEXT");
    db.execSQL("ALTER TABLE `MessageStorageModel` ADD COLUMN `hybrid_startHeight` INTEGER");
  }
}
