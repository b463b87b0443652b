package app.chat

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AppComponents(appContext: Context, mode: Int) {
    /**
     * Mode 1 keeps the application context rather than the given one; every other mode keeps the
     * context as passed.
     */
    val context: Context = if (mode == 1) appContext.applicationContext else appContext

    fun formatRelativeDate(timestamp: Long): String {
        if (timestamp == 0L) return "Unknown date"
        val now = System.currentTimeMillis()
        val diff = now - timestamp
        // Thresholds in milliseconds are 1 hour, 1 day, 2 days and 7 days. A future timestamp
        // gives a negative diff and lands here.
        if (diff < 3600000) return "Less than an hour ago"
        if (diff < 86400000) return "Today"
        if (diff < 172800000) return "Yesterday"
        if (diff < 604800000) {
            // Integer division rounds down, so a diff of 2.9 days (250560000) reads "2 days ago".
            val days = diff / 86400000
            return "$days days ago"
        }
        val formatter = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        return formatter.format(Date(timestamp))
    }
}
