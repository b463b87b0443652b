/*
 * Supplies Room's update SQL and its bindings for two tables. A kind of 0 updates a chat_data row,
 * and any other value updates a template_store row. createQuery and bind must stay in step: bind
 * fills every SET column in order, then binds the key again for the WHERE clause. OR ABORT makes a
 * constraint violation abort that statement.
 */
package chat;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class UpdateQuery extends EntityDeletionOrUpdateAdapter {
    public final int kind;

    public UpdateQuery(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "UPDATE OR ABORT `chat_data` SET `id` = ?,`messageId` = ?,`templateId` = ?,`timestamp` = ?,`text` = ?,`sender` = ?,`meta` = ?,`imageUri` = ?,`audioUri` = ?,`audioDuration` = ?,`displayText` = ?,`isCompleted` = ? WHERE `id` = ?";
            default:
                return "UPDATE OR ABORT `template_store` SET `templateId` = ?,`timestamp` = ?,`templateName` = ? WHERE `templateId` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // For example, a message with id 7 binds 7 at index 1 and again at index 13. The row whose
        // id is 7 then has all twelve columns rewritten, including id itself.
        switch (this.kind) {
            case 0:
                MessageEntity message = (MessageEntity) entity;
                statement.bindLong(1, message.getId());
                statement.bindString(2, message.getMessageId());
                statement.bindString(3, message.getTemplateId());
                statement.bindLong(4, message.getTimestamp());
                statement.bindString(5, message.getText());
                statement.bindString(6, message.getSender());
                statement.bindString(7, message.getMeta());
                bindNullable(statement, 8, message.getImageUri());
                bindNullable(statement, 9, message.getAudioUri());
                // The duration is bound as a double, while ChatStoreCallable reads it back with
                // getFloat.
                statement.bindDouble(10, message.getAudioDuration());
                bindNullable(statement, 11, message.getDisplayText());
                // The boolean is stored as 1 or 0, which matches the nonzero test used when rows
                // are read back.
                statement.bindLong(12, message.isCompleted() ? 1L : 0L);
                statement.bindLong(13, message.getId());
                return;
            default:
                TemplateEntity template = (TemplateEntity) entity;
                statement.bindString(1, template.getTemplateId());
                statement.bindLong(2, template.getTimestamp());
                statement.bindString(3, template.getTemplateName());
                statement.bindString(4, template.getTemplateId());
        }
    }

    /**
     * Binds SQL NULL for a null value instead of passing null to bindString. It is used for the
     * three nullable message columns.
     */
    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
