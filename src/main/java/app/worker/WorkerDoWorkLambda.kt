@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.worker

import kotlinx.coroutines.CoroutineScope as D_2
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result as o_2
import kotlin.coroutines.Continuation as c_2
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

class WorkerDoWorkLambda(
    val worker: CoroutineWorker,
    completion: c_2<Any?>?,
) : SuspendLambda(2, completion),
    Function2<D_2, c_2<Any?>, Any?> {

    var state = 0

    override fun create(value: Any?, completion: c_2<*>): c_2<Unit> {
        return WorkerDoWorkLambda(worker, completion as c_2<Any?>)
    }

    override fun invoke(p1: D_2, p2: c_2<Any?>): Any? {
        val instance = create(p1, p2) as WorkerDoWorkLambda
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
                    outcome = worker::doWork.startCoroutineUninterceptedOrReturn(this as c_2<o_2>)
                    // State is already 1 here, so the next invokeSuspend takes the else branch
                    // with the resumed value.
                    if (outcome === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else {
                    // 恢复后检查结果是否为异常
                    result.throwOnFailure()
                }

                // 把结果交给 worker.future
                val workerResult = outcome as o_2
                // If outcome is not an o_2, the cast throws, and the catch below reports it
                // through k.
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
