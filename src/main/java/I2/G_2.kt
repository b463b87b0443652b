@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package I2

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow

class G_2(
    val status: Y_2,
    val flow: h_2,
    val state: b0,
    val threshold: Float?,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        G_2(status, flow, state, threshold, completion as Continuation<Any?>?)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? =
        (create(p1, p2) as G_2).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Labels: 1 direct collect, 2 waiting in Q_2.j, 3 collecting after the wait, 4
        // command-driven collect; only label 2 goes on to collect when resumed.
        when (label) {
            0 -> {
                // 按 status 选择：直接收集、先等待再收集，或按命令流收集
                if (status === U_2.a) {
                    label = 1
                    if (flow.collect(state, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    return Unit
                }
                if (status !== U_2.b) {
                    val channelHandle = state.h()
                    val producer = W_2(status, null)
                    val channelFlowOp = J2.o_2(
                        producer, channelHandle, EmptyCoroutineContext,
                        -2, BufferOverflow.SUSPEND
                    )
                    val condition = X_2(2, null)
                    val throttleHandle = Q_2.g(Q_2.g(q_2(channelFlowOp, condition, 0)))
                    // A fresh F_2 without completion handles each command from the throttled
                    // stream; it collects flow only for ordinal 0.
                    val throttleState = F_2(flow, state, threshold, null)
                    label = 4
                    if (Q_2.f(throttleHandle, throttleState, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    return Unit
                }
                // Reached only when status is U_2.b: suspend in Q_2.j first, then fall through to
                // collect flow.
                val channelHandle = state.h()
                val upstreamCollector = E_2(2, null)
                label = 2
                if (Q_2.j(channelHandle, upstreamCollector, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> return Unit
            2 -> {
                // 等待完成后继续收集上游
            }
            3, 4 -> return Unit
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Set before collecting so a resume after this suspension returns Unit instead of
        // collecting twice.
        label = 3
        if (flow.collect(state, this) === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return Unit
    }
}
