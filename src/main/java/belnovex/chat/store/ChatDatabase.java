/*
 * Declares the Room database, which exposes a template DAO and a chat DAO, and keeps a static lock
 * object and a volatile static instance field at class level.
 */
package belnovex.chat.store;

import androidx.room.RoomDatabase;

import androidx.compose.runtime.internal.StabilityInferred;

import chat.ChatDaoImpl;
import chat.ChatRepository;


@StabilityInferred(parameters = 1)
public abstract class ChatDatabase extends RoomDatabase {
    public static final Object lock;
    public static volatile ChatDatabase instance;

    public abstract ChatDaoImpl templateDao();

    public abstract ChatRepository chatDao();

    static {
        lock = new Object();
    }
}
