/*
 * Holds one chat message with its reactions, metadata and attached URIs.
 */
package messages

import android.net.Uri
import java.io.Serializable

data class MsgItem(
    val id: String,
    val text: String,
    val sender: String,
    val timestamp: Long = System.currentTimeMillis(),
    val isCompleted: Boolean = true,
    val reactions: List<Reaction> = emptyList(),
    val meta: String = "",

    ) : Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and a copy starts
     * with an empty list.
     */
    val attachments: ArrayList<Uri> = ArrayList()
}
