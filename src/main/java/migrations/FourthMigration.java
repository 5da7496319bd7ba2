package migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Auto-migration of QDatabase from version 9 to 10. */
public final class FourthMigration extends Migration {
  public FourthMigration() {
    super(9, 10);
  }

  @Override
  public void migrate(SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `on_demand_audio` (`audioId` TEXT NOT NULL, `audioUrl` TEXT NOT NULL, `description` TEXT NOT NULL, `duration` REAL NOT NULL, `imageUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `programName` TEXT NOT NULL, `publishedAt` INTEGER, PRIMARY KEY(`audioId`))");
  }
}
