package messages

import java.io.Serializable

/**
 * A reaction left on a message (for example an emoji), kept with the message.
 */
data class Reaction(val emoji: String) : Serializable
