package I2

import kotlinx.coroutines.DisposableHandle

class N_2(
    val buffer: P_2,
    val index: Long,
    val value: Any?,
    val subscriber: F2.l_2
) : DisposableHandle {

    override fun dispose() {
        synchronized(buffer) {
            if (index < buffer.o()) return
            val buf = buffer.k!!
            // Masking needs a power-of-two size: index 9 in 8 slots maps to slot 1.
            val slotIdx = (index and (buf.size - 1).toLong()).toInt()
            // 槽位已不属于本句柄时不做处理
            if (buf[slotIdx] !== this) return
            Q_2.e(buf, index, Q_2.a)
            buffer.j()
        }
    }
}
