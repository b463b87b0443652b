/*
 * Runs a two-state suspend lambda tied to a JobListenableFuture<ForegroundInfo>. create builds a
 * fresh instance with the same completer and worker, and invoke runs that instance's first step.
 * In state 0 it saves the completer, moves to state 1 and then throws IllegalStateException, so
 * the exception leaves invoke and no ForegroundInfo is produced. State 1 completes the saved
 * completer with the resumed value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PROPERTY_TYPE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE", "UNCHECKED_CAST")

package app.worker

import kotlinx.coroutines.CoroutineScope
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.JobListenableFuture
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

class WorkerResultLambda(
    val completer: JobListenableFuture<ForegroundInfo>,
    val worker: CoroutineWorker,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Any?>, Any?> {

    lateinit var resultCompleter: JobListenableFuture<ForegroundInfo>
    var state = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return WorkerResultLambda(completer, worker, completion as Continuation<Any?>)
    }

    /**
     * When invokeSuspend returns normally, invoke returns Unit and drops any COROUTINE_SUSPENDED
     * marker it got back.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? {
        val instance = create(scope, completion) as WorkerResultLambda
        instance.invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (state) {
            0 -> {
                // 第一次进入，如果 result 是失败结果则立即抛出
                result.throwOnFailure()
                // 保存 completer 的引用，供恢复时使用
                resultCompleter = completer

                state = 1
                // 默认实现不提供前台信息
                throw IllegalStateException("Not implemented")
            }
            // A resumed value that is null or not a ForegroundInfo makes the cast throw before
            // complete is called.
            1 -> {
                // 恢复点：挂起调用返回时会进来
                // 取出保存的 completer
                val savedCompleter = resultCompleter
                // 检查结果是否为异常并当作异常抛出
                result.throwOnFailure()
                // 将结果交给 completer
                savedCompleter.complete(result.getOrNull() as ForegroundInfo)
                return Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
