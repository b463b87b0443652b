/*
 * Holds the context the chat code uses and offers three helpers that share only that context: a
 * relative-date label for a timestamp, a FrameworkSQLiteOpenHelper built from a
 * ConversationTemplate, and a background loader for EmojiCompat metadata. The helper reads its
 * callback from the template's messages field and its database name from templateId. The emoji
 * loader runs on a low-priority executor of its own. The file-level suppression lets the code
 * compile against declarations Kotlin treats as not visible here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chat

import android.content.Context
import android.text.format.DateUtils
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback as OpenHelperCallback
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import app.conversation.ConversationTemplate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class AppComponents(appContext: Context, mode: Int) {
    /**
     * Mode 1 keeps the application-wide context; any other mode keeps appContext unchanged.
     */
    val context: Context = if (mode == 1) appContext.applicationContext else appContext

    /**
     * Returns the first band the age falls into: under an hour, under a day, under 172800000 ms,
     * under a week, otherwise an absolute date. A future timestamp gives a negative diff and so
     * "Less than an hour ago"; an age of 30 hours gives "Yesterday".
     */
    fun formatRelativeDate(timestamp: Long): String {
        if (timestamp == 0L) return "Unknown date"
        val now = System.currentTimeMillis()
        val diff = now - timestamp
        if (diff < DateUtils.HOUR_IN_MILLIS) return "Less than an hour ago"
        if (diff < DateUtils.DAY_IN_MILLIS) return "Today"
        if (diff < 172800000) return "Yesterday"
        if (diff < DateUtils.WEEK_IN_MILLIS) {
            // Integer division drops the remainder, so an age of 3.5 days prints "3 days ago"; the
            // value is at least 2 here because shorter ages returned above.
            val days = diff / DateUtils.DAY_IN_MILLIS
            return "$days days ago"
        }
        val formatter = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        return formatter.format(Date(timestamp))
    }

    /**
     * Copies the configuration into a new ConversationTemplate whose last argument is true, then
     * unpacks it into the helper. The casts throw ClassCastException unless messages holds an
     * open-helper callback and templateId holds a String or null.
     */
    fun create(configuration: ConversationTemplate): SupportSQLiteOpenHelper {
        val context = this.context
        val callback = configuration.messages as OpenHelperCallback
        val databaseName = configuration.templateId as String?
        if (databaseName == null || databaseName.isEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }

        val config = ConversationTemplate(context, databaseName, callback, true)
        val first = config.context
        val second = config.modified
        val third = config.templateId
        val fourth = config.messages

        // FrameworkSQLiteOpenHelper takes the fields in a different order than they were read: context, templateId,
        // messages, then modified.
        return FrameworkSQLiteOpenHelper(first as Context, third as String?, fourth as OpenHelperCallback, second)
    }

    fun load(loaderCallback: MetadataRepoLoaderCallback) {
        val factory = ThreadFactory { runnable -> Thread(runnable, "EmojiCompatInitializer").apply { priority = Thread.MIN_PRIORITY } }
        // With zero core threads, one maximum thread and an unbounded deque, queued tasks run one
        // at a time on a single thread, which ends after 15 seconds idle.
        val executor = ThreadPoolExecutor(
            0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque(), factory
        )
        executor.allowCoreThreadTimeOut(true)
        // The loader is also handed the executor, so its own follow-up work can run on the same
        // thread.
        executor.execute { EmojiCompatInitializer.BackgroundDefaultLoader(context).doLoad(loaderCallback, executor) }
    }
}
