package app.worker

import F2.D_2
import androidx.work.CoroutineWorker
import e.b_2
import app.worker.o_2
import coroutine.context.c_2
import n2.a_2

class WorkerDoWorkLambda(
    val worker: CoroutineWorker,
    completion: c_2?,
) : o2.i(2, completion),
    Function2<D_2, c_2, Any?> {

    var state = 0

    override fun create(value: Any?, completion: c_2): c_2 {
        return WorkerDoWorkLambda(worker, completion)
    }

    override fun invoke(p1: D_2, p2: c_2): Any? {
        val instance = create(p1, p2) as WorkerDoWorkLambda
        // This returns COROUTINE_SUSPENDED while h is suspended, and Unit once the body finishes.
        return instance.invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val COROUTINE_SUSPENDED = a_2.COROUTINE_SUSPENDED
        // States 0 and 1 share one try block, so a failure on the first call or after resuming
        // reaches worker.j.k.
        if (state == 0 || state == 1) {
            if (state == 0) {
                // 先处理可能的异常
                b_2.X(result)
            }
            try {
                var outcome = result
                if (state == 0) {
                    state = 1
                    // 调用 worker 的挂起工作方法，挂起时直接返回
                    outcome = worker.h(this)
                    // State is already 1 here, so the next invokeSuspend takes the else branch
                    // with the resumed value.
                    if (outcome === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else {
                    // 恢复后检查结果是否为异常
                    b_2.X(outcome)
                }

                // 把结果交给 worker.j
                val workerResult = outcome as o_2
                // If outcome is not an o_2, the cast throws, and the catch below reports it
                // through k.
                worker.j.j(workerResult)
                return Unit
            } catch (e: Throwable) {
                // 捕获异常并交给 worker.j 报告
                worker.j.k(e)
                return Unit
            }
        }
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
}
