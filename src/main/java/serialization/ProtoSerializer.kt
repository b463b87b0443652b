package serialization

import androidx.glance.appwidget.protobuf.D_2
import androidx.glance.appwidget.protobuf.O_2
import androidx.glance.appwidget.protobuf.k_2
import androidx.glance.appwidget.protobuf.y_2
import storage.MessageSerializer
import storage.SerializationException
import stream.OutputSink
import java.io.FileInputStream

object ProtoSerializer : MessageSerializer<ProtoMessage> {

    private val defaultMessage: ProtoMessage = ProtoMessage.getDefaultInstance()

    override fun getDefaultInstance(): ProtoMessage = defaultMessage

    /**
     * A y_2 raised while parsing is rethrown as SerializationException, so callers only need to
     * handle the storage-layer exception type.
     */
    override fun parseFrom(input: FileInputStream?): ProtoMessage = try {
        ProtoMessage.parseFrom(input)
    } catch (exception: y_2) {
        throw SerializationException("Cannot read proto.", exception)
    }

    override fun serialize(proto: ProtoMessage, output: OutputSink) {
        val size = proto.a(null)
        // The output buffer is sized to the message, capped at 4096 bytes
        val coded = k_2(output, if (size > 4096) 4096 else size)
        val schema = O_2.c.a(proto.javaClass)
        schema.g(proto, coded.a ?: D_2(coded))
        if (coded.d > 0) coded.m0()
    }
}
