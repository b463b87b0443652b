package chat;

import app.conversation.DatabaseBase;
import app.conversation.UpdateAdapter;

public final class UpdateQuery extends UpdateAdapter {
    public final int kind;

    public UpdateQuery(DatabaseBase databaseBase, int i) {
        super(databaseBase);
        this.kind = i;
    }

    @Override
    public final String createQuery() {
        // Kind 0 binds 13 values, the last being the WHERE id. Any other kind binds 4, the last
        // being templateId. With OR ABORT, a constraint conflict backs out this statement's
        // changes.
        switch (this.kind) {
            case 0:
                return "UPDATE OR ABORT `chat_data` SET `id` = ?,`messageId` = ?,`templateId` = ?,`timestamp` = ?,`text` = ?,`sender` = ?,`meta` = ?,`imageUri` = ?,`audioUri` = ?,`audioDuration` = ?,`displayText` = ?,`isCompleted` = ? WHERE `id` = ?";
            default:
                return "UPDATE OR ABORT `template_store` SET `templateId` = ?,`timestamp` = ?,`templateName` = ? WHERE `templateId` = ?";
        }
    }
}
