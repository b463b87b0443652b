@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package I2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class D_2(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var source: Function2<*, *, *>? = null
    var collectorState: Ref.ObjectRef<*>? = null
    var owner: p_2? = null
    var result: Any? = null
    var resultFlags: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Each resume stores the result and sets the sign bit of resultFlags before calling back
        // into Q_2.j.
        resultFlags = resultFlags or Integer.MIN_VALUE
        return Q_2.j(null, null, this)
    }
}
