/*
 * Cancels one suspended emit into a SharedFlowImpl. Under the flow's lock it clears this handle's
 * buffer slot to NO_VALUE, then calls cleanupTailLocked.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_PARAMETER_TYPE")

package I2

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.flow.SharedFlowImpl
import kotlinx.coroutines.flow.NO_VALUE
import kotlinx.coroutines.flow.setBufferAt

class EmitterHandle(
    val flow: SharedFlowImpl<*>,
    val index: Long,
    val value: Any?,
    val subscriber: kotlinx.coroutines.CancellableContinuation<Unit>
) : DisposableHandle {

    override fun dispose() {
        synchronized(flow) {
            // An index below head has already left the buffer, so there is nothing to clear.
            if (index < flow.head) return
            val buf = flow.buffer!!
            // Masking needs a power-of-two size: index 9 in 8 slots maps to slot 1.
            val slotIdx = (index and (buf.size - 1).toLong()).toInt()
            // 槽位已不属于本句柄时不做处理
            if (buf[slotIdx] !== this) return
            buf.setBufferAt(index, NO_VALUE)
            flow.cleanupTailLocked()
        }
    }
}
