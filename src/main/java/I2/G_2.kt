@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package I2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow as h_2
import kotlinx.coroutines.flow.MutableSharedFlow as b0
import kotlinx.coroutines.flow.SharingCommand as T_2
import kotlinx.coroutines.flow.SharingStarted as Y_2
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first

class G_2(
    val status: Y_2,
    val flow: h_2<Any?>,
    val state: b0<Any?>,
    val threshold: Any?,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        G_2(status, flow, state, threshold, completion as Continuation<Any?>?)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? =
        (create(p1, p2) as G_2).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Labels: 1 direct collect, 2 waiting in first, 3 collecting after the wait, 4
        // command-driven collect; only label 2 goes on to collect when resumed.
        when (label) {
            0 -> {
                // 按 status 选择：直接收集、先等待再收集，或按命令流收集
                if (status === Y_2.Eagerly) {
                    label = 1
                    if (flow::collect.startCoroutineUninterceptedOrReturn(state, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    return Unit
                }
                if (status !== Y_2.Lazily) {
                    val channelHandle = state.subscriptionCount
                    val throttleHandle = status.command(channelHandle).distinctUntilChanged()
                    // A fresh F_2 without completion handles each command from the throttled
                    // stream; it collects flow only for ordinal 0.
                    val throttleState = F_2(flow, state, threshold, null)
                    label = 4
                    if (throttleHandle::collectLatest.startCoroutineUninterceptedOrReturn(throttleState as suspend (T_2) -> Unit, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    return Unit
                }
                // Reached only when status is Lazily: suspend in first until a subscriber comes,
                // then fall through to collect flow.
                val channelHandle = state.subscriptionCount
                val upstreamCollector: suspend () -> Int = { channelHandle.first { it > 0 } }
                label = 2
                if (upstreamCollector.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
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
        if (flow::collect.startCoroutineUninterceptedOrReturn(state, this) === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return Unit
    }
}
