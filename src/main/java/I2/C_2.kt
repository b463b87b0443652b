@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package I2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class C_2(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var owner: Ref.ObjectRef<*>? = null
    var collector: A_2? = null
    var result: Any? = null
    var resultFlags: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // resultFlags gets its sign bit set on every resume before Q_2.i is re-entered with this
        // continuation.
        resultFlags = resultFlags or Integer.MIN_VALUE
        return Q_2.i(null, this)
    }
}
