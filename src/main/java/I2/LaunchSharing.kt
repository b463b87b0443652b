/*
 * Copies an upstream flow into a shared flow, using a strategy picked from started. Eagerly
 * collects into shared at once. Lazily first suspends until shared has a subscriber and then
 * collects. Any other strategy turns the subscription count into a command stream and hands each
 * distinct command to a SharingCommandHandler. The label field carries the state across
 * suspensions, and invoke starts a fresh copy before any resume.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package I2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first

class LaunchSharing(
    val started: SharingStarted,
    val flow: Flow<Any?>,
    val shared: MutableSharedFlow<Any?>,
    val initialValue: Any?,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * This is the resume point: 0 before the first run, then set just before each suspending call
     * so that invokeSuspend knows where to continue.
     */
    var label: Int = 0

    /**
     * Copies the captured values into a new instance whose label starts at 0; the scope passed as
     * value is not kept.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        LaunchSharing(started, flow, shared, initialValue, completion as Continuation<Any?>?)

    /**
     * Each call runs on its own copy, entering at label 0 with a Unit result.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(scope, completion) as LaunchSharing).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Labels: 1 direct collect, 2 waiting in first, 3 collecting after the wait, 4
        // command-driven collect; only label 2 goes on to collect when resumed.
        when (label) {
            0 -> {
                // 按 started 选择：直接收集、先等待再收集，或按命令流收集
                if (started === SharingStarted.Eagerly) {
                    label = 1
                    // Collecting with shared as the collector emits every upstream value into
                    // shared. If collect finishes without suspending, the lambda completes here.
                    if (flow::collect.startCoroutineUninterceptedOrReturn(shared, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    return Unit
                }
                if (started !== SharingStarted.Lazily) {
                    val subscriptionCount = shared.subscriptionCount
                    // distinctUntilChanged drops a command equal to the previous one.
                    // collectLatest cancels the handler still running for an older command when a
                    // new one arrives.
                    val commands = started.command(subscriptionCount).distinctUntilChanged()
                    // A fresh SharingCommandHandler without completion handles each command from the
                    // stream; it collects flow only for ordinal 0.
                    val commandHandler = SharingCommandHandler(flow, shared, initialValue, null)
                    label = 4
                    if (commands::collectLatest.startCoroutineUninterceptedOrReturn(commandHandler as suspend (SharingCommand) -> Unit, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    return Unit
                }
                // Reached only when started is Lazily: suspend in first until a subscriber comes,
                // then fall through to collect flow.
                val subscriptionCount = shared.subscriptionCount
                val waitForSubscriber: suspend () -> Int = { subscriptionCount.first { it > 0 } }
                label = 2
                // If a subscriber is already present, first returns without suspending, and
                // execution falls through to the collect below with label 3.
                if (waitForSubscriber.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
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
        label = 3
        if (flow::collect.startCoroutineUninterceptedOrReturn(shared, this) === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return Unit
    }
}
