package migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Auto-migration of QDatabase from version 10 to 11. */
public final class FifthMigration extends Migration {
  public FifthMigration() {
    super(10, 11);
  }

  @Override
  public void migrate(SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `on_demand_audio_progress` (`audioId` TEXT NOT NULL, `position` INTEGER NOT NULL, `progressMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, PRIMARY KEY(`audioId`))");
  }
}
