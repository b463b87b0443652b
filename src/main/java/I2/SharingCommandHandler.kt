/*
 * Runs one SharingCommand from the command stream that LaunchSharing collects. create copies the
 * handler with the command stored in value, and invokeSuspend acts on it. Ordinal 0 (START)
 * collects flow into shared. Ordinal 2 (STOP_AND_RESET_REPLAY_CACHE) either resets the replay
 * cache or re-emits initialValue. STOP (1) does nothing. label records whether the single
 * suspension has been passed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package I2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.NO_VALUE
import kotlinx.coroutines.flow.SharingCommand

class SharingCommandHandler(
    val flow: Flow<Any?>,
    val shared: MutableSharedFlow<Any?>,
    val initialValue: Any?,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<SharingCommand, Continuation<Any?>, Any?> {

    var label: Int = 0
    var value: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val collector = SharingCommandHandler(flow, shared, initialValue, completion as Continuation<Any?>?)
        // The command arrives as create's value argument and is kept here for invokeSuspend to
        // read.
        collector.value = value
        return collector
    }

    override fun invoke(command: SharingCommand, completion: Continuation<Any?>): Any? =
        (create(command, completion) as SharingCommandHandler).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Label 1 is past the only suspension point, so resuming just returns Unit; any other
        // nonzero label is invalid.
        if (label != 0) {
            if (label == 1) return Unit
            else throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val command = value as SharingCommand
        when (command.ordinal) {
            0 -> {
                // label is set before collecting, so a resume after collect suspends returns Unit
                // instead of collecting again.
                label = 1
                if (flow::collect.startCoroutineUninterceptedOrReturn(shared, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            2 -> {
                // 没有初始值时清空缓存，否则写回初始值
                if (initialValue === NO_VALUE) {
                    shared.resetReplayCache()
                    return Unit
                }
                // tryEmit never suspends, and its Boolean result is dropped.
                shared.tryEmit(initialValue)
                return Unit
            }
        }
        // Any other command ordinal is ignored.
        return Unit
    }
}
