@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.worker

import kotlinx.coroutines.CoroutineScope
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

class WorkerDoWorkLambda(
    val worker: CoroutineWorker,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Any?>, Any?> {

    var state = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return WorkerDoWorkLambda(worker, completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? {
        val instance = create(scope, completion) as WorkerDoWorkLambda
        // This returns COROUTINE_SUSPENDED while doWork is suspended, and Unit once the body finishes.
        return instance.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val COROUTINE_SUSPENDED = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        // States 0 and 1 share one try block, so a failure on the first call or after resuming
        // reaches future.setException.
        if (state == 0 || state == 1) {
            if (state == 0) {
                // 先处理可能的异常
                result.throwOnFailure()
            }
            try {
                var outcome: Any? = result.getOrNull()
                if (state == 0) {
                    state = 1
                    // 调用 worker 的挂起工作方法，挂起时直接返回
                    outcome = worker::doWork.startCoroutineUninterceptedOrReturn(this as Continuation<ListenableWorker.Result>)
                    // State is already 1 here, so the next invokeSuspend takes the else branch
                    // with the resumed value.
                    if (outcome === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else {
                    // 恢复后检查结果是否为异常
                    result.throwOnFailure()
                }

                // 把结果交给 worker.future
                val workerResult = outcome as ListenableWorker.Result
                // If outcome is not a ListenableWorker.Result, the cast throws, and the catch below
                // reports it through worker.future.
                worker.future.set(workerResult)
                return Unit
            } catch (e: Throwable) {
                // 捕获异常并交给 worker.future 报告
                worker.future.setException(e)
                return Unit
            }
        }
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
}
