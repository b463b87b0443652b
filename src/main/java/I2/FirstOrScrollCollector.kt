/*
 * Collects flow values for one of two jobs chosen by kind. Kind 0 keeps the first value in an
 * ObjectRef and stops the flow. Any other kind reads a Triple of last visible index, total and a
 * flag, and updates three MsgListViewModel flags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package I2

import app.chat.msglist.MsgListViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

class FirstOrScrollCollector(val owner: Any?, val kind: Int) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                (owner as Ref.ObjectRef<Any?>).element = value
                // Aborting with this collector as owner ends collection after a single value.
                throw AbortFlowException(this)
            }
            else -> {
                val triple = value as Triple<Number?, Int, Boolean>
                val lastVisible = triple.first
                val total = triple.second
                val depth = triple.third
                val vm = owner as MsgListViewModel

                // 判断用户是否滚动到底部
                val totalItems = vm.listState.layoutInfo.totalItemsCount
                val isUserAtBottom = run {
                    if (lastVisible != null) {
                        val lastIdx = lastVisible.toInt()
                        // Example: with 20 items, lastIdx 18 counts as at bottom only if depth is
                        // false, while 17 never does.
                        lastIdx >= totalItems - 2 && !depth
                    } else {
                        false
                    }
                }
                vm.hasNewMessage.value = isUserAtBottom

                val timeSince = System.currentTimeMillis() - vm.lastScrollTime.longValue
                // Sets the flag only after 300 ms since lastScrollTime and with total above zero; it
                // is never reset here.
                if (timeSince > 300 && total > 0) {
                    vm.userScrolled.value = true
                }

                // Because isUserAtBottom is false whenever depth is true, this ends up equal to
                // depth.
                vm.scrollPending.value = !vm.hasNewMessage.value && depth
            }
        }
    }
}
