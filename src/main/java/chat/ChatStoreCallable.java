/*
 * Runs one Room database operation, chosen by kind, so that a single Callable class can back
 * several data-access calls. Kinds 0 and 2 insert an entity inside a transaction, kind 3 deletes
 * rows by a string key through a pooled statement, and kind 1 and the default case read every row
 * of a query into a list of message or template entities. The source object supplies the database
 * and its adapters: ChatRepository for kinds 0 and 1, ChatDaoImpl for the rest. The argument
 * carries the entity, key or query. Each write ends its transaction before returning, and each
 * read closes its cursor and releases its query, even when it throws.
 */
package chat;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import android.database.Cursor;
import belnovex.chat.store.ChatDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ChatStoreCallable implements Callable {
    /**
     * Selects the branch in call. 0 inserts a message, 1 reads messages, 2 inserts a template, 3
     * deletes by key, and any other value reads templates.
     */
    public final int kind;
    public final Object source;
    public final Object argument;

    public ChatStoreCallable(int kind, Object source, Object argument) {
        this.kind = kind;
        this.source = source;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        // The kind, source and argument must match. If they don't, the first cast in the branch
        // throws a ClassCastException before the database is touched.
        switch (this.kind) {
            case 0:
                ChatRepository chatRepository = (ChatRepository) this.source;
                ChatDatabase_Impl chatDatabase_Impl = (ChatDatabase_Impl) chatRepository.primary;
                // setTransactionSuccessful runs only after the insert returns. If the insert
                // throws, endTransaction in the finally block ends the transaction without it
                // being marked successful, so nothing is committed.
                chatDatabase_Impl.beginTransaction();
                Long rowId;
                try {
                    EntityInsertionAdapter entityInsertion = (EntityInsertionAdapter) chatRepository.secondary;
                    MessageEntity messageEntity = (MessageEntity) this.argument;
                    // The adapter binds the entity, inserts it and returns the statement to its
                    // pool even if binding or inserting throws.
                    long insertedId = entityInsertion.insertAndReturnId(messageEntity);
                    // The boxed row id from the insert is the result of call for this kind.
                    rowId = Long.valueOf(insertedId);
                    chatDatabase_Impl.setTransactionSuccessful();
                } finally {
                    chatDatabase_Impl.endTransaction();
                }
                return rowId;
            case 1:
                ChatDatabase_Impl chatDatabase_Impl2 = (ChatDatabase_Impl) ((ChatRepository) this.source).primary;
                RoomSQLiteQuery messageQuery = (RoomSQLiteQuery) this.argument;
                // The false argument asks DBUtil for a plain cursor, not one copied into memory,
                // and null means no cancellation signal.
                Cursor messageCursor = DBUtil.query(chatDatabase_Impl2, messageQuery, false, null);
                try {
                    // Each column index is looked up once, by name, so the row loop below does not
                    // depend on the column order of the SELECT. If a column is missing, the lookup
                    // throws before any row is read.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(messageCursor, "id");
                    int messageIdIndex = CursorUtil.getColumnIndexOrThrow(messageCursor, "messageId");
                    int templateIdIndex = CursorUtil.getColumnIndexOrThrow(messageCursor, "templateId");
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(messageCursor, "timestamp");
                    int textIndex = CursorUtil.getColumnIndexOrThrow(messageCursor, "text");
                    int senderIndex = CursorUtil.getColumnIndexOrThrow(messageCursor, "sender");
                    int metaIndex = CursorUtil.getColumnIndexOrThrow(messageCursor, "meta");
                    int imageUriIndex = CursorUtil.getColumnIndexOrThrow(messageCursor, "imageUri");
                    int audioUriIndex = CursorUtil.getColumnIndexOrThrow(messageCursor, "audioUri");
                    int audioDurationIndex = CursorUtil.getColumnIndexOrThrow(messageCursor, "audioDuration");
                    int displayTextIndex = CursorUtil.getColumnIndexOrThrow(messageCursor, "displayText");
                    int isCompletedIndex = CursorUtil.getColumnIndexOrThrow(messageCursor, "isCompleted");
                    // The list is pre-sized to the row count, so an empty result gives an empty
                    // list, never null.
                    ArrayList messages = new ArrayList(messageCursor.getCount());
                    while (messageCursor.moveToNext()) {
                        // Only imageUri, audioUri and displayText are checked for SQL NULL.
                        // isCompleted is stored as an integer and any nonzero value reads as true:
                        // 1 gives true and 0 gives false.
                        messages.add(new MessageEntity(messageCursor.getLong(idIndex), messageCursor.getString(messageIdIndex), messageCursor.getString(templateIdIndex), messageCursor.getLong(timestampIndex), messageCursor.getString(textIndex), messageCursor.getString(senderIndex), messageCursor.getString(metaIndex), messageCursor.isNull(imageUriIndex) ? null : messageCursor.getString(imageUriIndex), messageCursor.isNull(audioUriIndex) ? null : messageCursor.getString(audioUriIndex), messageCursor.getFloat(audioDurationIndex), messageCursor.isNull(displayTextIndex) ? null : messageCursor.getString(displayTextIndex), messageCursor.getInt(isCompletedIndex) != 0));
                    }
                    return messages;
                } finally {
                    messageCursor.close();
                    // Releasing the query returns it to Room's shared pool, so the caller must not
                    // reuse it after call.
                    messageQuery.release();
                }
            case 2:
                ChatDaoImpl chatDaoImpl = (ChatDaoImpl) this.source;
                ChatDatabase_Impl chatDatabase_Impl3 = (ChatDatabase_Impl) chatDaoImpl.database;
                chatDatabase_Impl3.beginTransaction();
                try {
                    chatDaoImpl.inserter.insert((TemplateEntity) this.argument);
                    chatDatabase_Impl3.setTransactionSuccessful();
                } finally {
                    chatDatabase_Impl3.endTransaction();
                }
                // Template inserts return Unit instead of a row id.
                return Unit.INSTANCE;
            case 3:
                ChatDaoImpl chatDaoImpl2 = (ChatDaoImpl) this.source;
                SharedSQLiteStatement statementPool = chatDaoImpl2.deleter;
                ChatDatabase_Impl chatDatabase_Impl4 = (ChatDatabase_Impl) chatDaoImpl2.database;
                // The pooled statement is acquired and bound before the transaction begins. The
                // key string fills the first placeholder.
                SupportSQLiteStatement statement = statementPool.acquire();
                statement.bindString(1, (String) this.argument);
                try {
                    chatDatabase_Impl4.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        chatDatabase_Impl4.setTransactionSuccessful();
                    } finally {
                        chatDatabase_Impl4.endTransaction();
                    }
                } finally {
                    // The release sits in the outer finally block, so the pooled statement goes
                    // back even when the delete or the transaction throws.
                    statementPool.release(statement);
                }
                return Unit.INSTANCE;
            // Handles every kind other than 0 to 3 by reading template rows.
            default:
                ChatDatabase_Impl chatDatabase_Impl5 = (ChatDatabase_Impl) ((ChatDaoImpl) this.source).database;
                RoomSQLiteQuery templateQuery = (RoomSQLiteQuery) this.argument;
                Cursor templateCursor = DBUtil.query(chatDatabase_Impl5, templateQuery, false, null);
                try {
                    int templateIdIndex = CursorUtil.getColumnIndexOrThrow(templateCursor, "templateId");
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(templateCursor, "timestamp");
                    int templateNameIndex = CursorUtil.getColumnIndexOrThrow(templateCursor, "templateName");
                    ArrayList templates = new ArrayList(templateCursor.getCount());
                    while (templateCursor.moveToNext()) {
                        templates.add(new TemplateEntity(templateCursor.getString(templateIdIndex), templateCursor.getLong(timestampIndex), templateCursor.getString(templateNameIndex)));
                    }
                    return templates;
                } finally {
                    templateCursor.close();
                    templateQuery.release();
                }
        }
    }
}
