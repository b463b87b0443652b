/*
 * Scales a byte count by powers of 1024 and prints it with at most two decimals and a unit.
 */
package formatting

import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

/** Human-readable byte sizes ("0 B", "512 B", "1.46 MB", "3.5 GB"). */
object FileSizeFormatter {
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    fun format(bytes: Long): String {
        if (bytes <= 0) return "0 B"
        // For 1,536,000 bytes, the log base 1024 is about 2.06, so group 2 and 1536000/1048576 ≈
        // 1.46 MB. Larger values stay in TB.
        val group = (log10(bytes.toDouble()) / log10(1024.0)).toInt().coerceAtMost(units.size - 1)
        return DecimalFormat("#,##0.##").format(bytes / 1024.0.pow(group.toDouble())) + " " + units[group]
    }
}
