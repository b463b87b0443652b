package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomProvider

/**
 * Random provider backed by the calling thread's [ThreadLocalRandom].
 */
class ThreadLocalRandomSource : RandomProvider() {
    /**
     * Fetched on every access, so each caller uses its own thread's generator.
     */
    override val random: Random
        get() = ThreadLocalRandom.current()
}
