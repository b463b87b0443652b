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

/**
 * kind selects the operation. Kind 0 inserts a message and returns the row id. Kind 1 lists
 * messages. Kind 2 inserts a template. Kind 3 runs a pooled statement with a string argument. Any
 * other kind lists templates. The types of source and argument must match the kind, or the casts
 * throw.
 */
public final class ChatStoreCallable implements Callable {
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
        switch (this.kind) {
            case 0:
                ChatRepository chatRepository = (ChatRepository) this.source;
                ChatDatabase_Impl chatDatabase_Impl = (ChatDatabase_Impl) chatRepository.primary;
                // setTransactionSuccessful is reached only if the insert did not throw.
                // endTransaction runs either way.
                chatDatabase_Impl.beginTransaction();
                Long rowId;
                try {
                    EntityInsertionAdapter entityInsertion = (EntityInsertionAdapter) chatRepository.secondary;
                    MessageEntity messageEntity = (MessageEntity) this.argument;
                    // The adapter binds the entity, inserts it and returns the statement to its
                    // pool even if binding or inserting throws.
                    long insertedId = entityInsertion.insertAndReturnId(messageEntity);
                    rowId = Long.valueOf(insertedId);
                    chatDatabase_Impl.setTransactionSuccessful();
                } finally {
                    chatDatabase_Impl.endTransaction();
                }
                return rowId;
            case 1:
                ChatDatabase_Impl chatDatabase_Impl2 = (ChatDatabase_Impl) ((ChatRepository) this.source).primary;
                RoomSQLiteQuery sqlQuery = (RoomSQLiteQuery) this.argument;
                Cursor cursorQueryCursor = DBUtil.query(chatDatabase_Impl2, sqlQuery, false, null);
                try {
                    // Column positions are looked up by name once, outside the row loop.
                    int columnIndex = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor, "id");
                    int columnIndex2 = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor, "messageId");
                    int columnIndex3 = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor, "templateId");
                    int columnIndex4 = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor, "timestamp");
                    int columnIndex5 = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor, "text");
                    int columnIndex6 = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor, "sender");
                    int columnIndex7 = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor, "meta");
                    int columnIndex8 = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor, "imageUri");
                    int columnIndex9 = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor, "audioUri");
                    int columnIndex10 = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor, "audioDuration");
                    int columnIndex11 = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor, "displayText");
                    int columnIndex12 = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor, "isCompleted");
                    // Presized to the row count; an empty result gives an empty list.
                    ArrayList arrayList = new ArrayList(cursorQueryCursor.getCount());
                    while (cursorQueryCursor.moveToNext()) {
                        // imageUri, audioUri and displayText may be null; the other columns are
                        // read without checks. Any nonzero isCompleted becomes true.
                        arrayList.add(new MessageEntity(cursorQueryCursor.getLong(columnIndex), cursorQueryCursor.getString(columnIndex2), cursorQueryCursor.getString(columnIndex3), cursorQueryCursor.getLong(columnIndex4), cursorQueryCursor.getString(columnIndex5), cursorQueryCursor.getString(columnIndex6), cursorQueryCursor.getString(columnIndex7), cursorQueryCursor.isNull(columnIndex8) ? null : cursorQueryCursor.getString(columnIndex8), cursorQueryCursor.isNull(columnIndex9) ? null : cursorQueryCursor.getString(columnIndex9), cursorQueryCursor.getFloat(columnIndex10), cursorQueryCursor.isNull(columnIndex11) ? null : cursorQueryCursor.getString(columnIndex11), cursorQueryCursor.getInt(columnIndex12) != 0));
                    }
                    return arrayList;
                } finally {
                    // Runs even if reading a row throws, so the cursor is closed and the query
                    // released.
                    cursorQueryCursor.close();
                    sqlQuery.release();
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
                // Kinds 2 and 3 have no value to return, so they return Unit.
                return Unit.INSTANCE;
            case 3:
                ChatDaoImpl chatDaoImpl2 = (ChatDaoImpl) this.source;
                SharedSQLiteStatement statementPool = chatDaoImpl2.deleter;
                ChatDatabase_Impl chatDatabase_Impl4 = (ChatDatabase_Impl) chatDaoImpl2.database;
                SupportSQLiteStatement sqlStatementAcquire2 = statementPool.acquire();
                // Bind indexes are 1-based, so this fills the statement's first parameter.
                sqlStatementAcquire2.bindString(1, (String) this.argument);
                try {
                    chatDatabase_Impl4.beginTransaction();
                    try {
                        sqlStatementAcquire2.executeUpdateDelete();
                        chatDatabase_Impl4.setTransactionSuccessful();
                    } finally {
                        chatDatabase_Impl4.endTransaction();
                    }
                } finally {
                    // The statement returns to the pool after the transaction ends, whatever the
                    // outcome.
                    statementPool.release(sqlStatementAcquire2);
                }
                return Unit.INSTANCE;
            default:
                ChatDatabase_Impl chatDatabase_Impl5 = (ChatDatabase_Impl) ((ChatDaoImpl) this.source).database;
                RoomSQLiteQuery sqlQuery2 = (RoomSQLiteQuery) this.argument;
                Cursor cursorQueryCursor2 = DBUtil.query(chatDatabase_Impl5, sqlQuery2, false, null);
                try {
                    int columnIndex13 = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor2, "templateId");
                    int columnIndex14 = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor2, "timestamp");
                    int columnIndex15 = CursorUtil.getColumnIndexOrThrow(cursorQueryCursor2, "templateName");
                    ArrayList arrayList2 = new ArrayList(cursorQueryCursor2.getCount());
                    while (cursorQueryCursor2.moveToNext()) {
                        // templateId and templateName are read without null checks.
                        arrayList2.add(new TemplateEntity(cursorQueryCursor2.getString(columnIndex13), cursorQueryCursor2.getLong(columnIndex14), cursorQueryCursor2.getString(columnIndex15)));
                    }
                    return arrayList2;
                } finally {
                    cursorQueryCursor2.close();
                    sqlQuery2.release();
                }
        }
    }
}
