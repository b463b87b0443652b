@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

/**
 * Random provider backed by the calling thread's [ThreadLocalRandom].
 */
class ThreadLocalRandomSource : AbstractPlatformRandom() {
    /**
     * Fetched on every access, so each caller uses its own thread's generator.
     */
    override val impl: Random
        get() = ThreadLocalRandom.current()
}
