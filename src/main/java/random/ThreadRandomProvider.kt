package random

import java.util.Random

internal class ThreadRandomProvider : RandomProvider() {
    val randomHolder = RandomThreadLocal()
    /**
     * Returns the instance held by randomHolder; nothing is created here.
     */
    override fun currentRandom(): Random {
        return randomHolder.get()
    }
}
