@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package I2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.flow.Flow as h_2
import kotlinx.coroutines.flow.MutableSharedFlow as b0
import kotlinx.coroutines.flow.NO_VALUE
import kotlinx.coroutines.flow.SharingCommand as T_2

class F_2(
    val flow: h_2<Any?>,
    val state: b0<Any?>,
    val threshold: Any?,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<T_2, Continuation<Any?>, Any?> {

    var label: Int = 0
    var value: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val collector = F_2(flow, state, threshold, completion as Continuation<Any?>?)
        collector.value = value
        return collector
    }

    override fun invoke(p1: T_2, p2: Continuation<Any?>): Any? =
        (create(p1, p2) as F_2).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Label 1 is past the only suspension point, so resuming just returns Unit; any other
        // nonzero label is invalid.
        if (label != 0) {
            if (label == 1) return Unit
            else throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val command = value as T_2
        val target = state
        when (command.ordinal) {
            0 -> {
                label = 1
                if (flow::collect.startCoroutineUninterceptedOrReturn(target, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            2 -> {
                // 没有初始值时清空缓存，否则写回初始值
                if ((threshold as Any?) === NO_VALUE) {
                    target.resetReplayCache()
                    return Unit
                }
                target.tryEmit(threshold)
                return Unit
            }
        }
        // Any other command ordinal is ignored.
        return Unit
    }
}
