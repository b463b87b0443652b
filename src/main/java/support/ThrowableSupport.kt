/*
 * Finds, by reflection over Throwable's public methods, the addSuppressed method that takes one
 * Throwable, and exposes it as addSuppressedMethod, which is null when no such method exists.
 */
package support

import java.lang.reflect.Method

object ThrowableSupport {
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        addSuppressedMethod = methods.find { method ->
            method.name == "addSuppressed" &&
                    method.parameterTypes.let { it.size == 1 && it[0] == Throwable::class.java }
        }
        // Looked up, but the result is not kept
        methods.find { method -> method.name == "getSuppressed" }
    }
}
