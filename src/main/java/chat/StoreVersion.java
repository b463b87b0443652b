/*
 * Exposes the migration from schema version 1 to 2 as a shared constant.
 */
package chat;

import app.database.migrations.ChatDatabaseMigration;

public abstract class StoreVersion {
    public static final ChatDatabaseMigration MIGRATION_1_2 = new ChatDatabaseMigration(1, 2, 7);
}
