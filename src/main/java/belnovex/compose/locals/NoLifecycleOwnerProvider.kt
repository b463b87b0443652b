/*
 * Every call to the shared zero-arity instance throws IllegalStateException, reporting that
 * CompositionLocal LocalLifecycleOwner is not present.
 */
package belnovex.compose.locals

import kotlin.jvm.internal.Lambda

class NoLifecycleOwnerProvider(arity: Int) : Lambda<Any?>(arity), () -> Any? {
    companion object {
        @JvmField
        val noLifecycleOwner = NoLifecycleOwnerProvider(0)
    }

    override fun invoke(): Any? {
        throw IllegalStateException("CompositionLocal LocalLifecycleOwner not present")
    }
}
