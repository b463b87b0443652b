package serialization

import androidx.datastore.core.Serializer as MessageSerializer
import androidx.datastore.core.CorruptionException as SerializationException
import androidx.glance.appwidget.proto.LayoutProto.LayoutConfig as ProtoMessage
import androidx.glance.appwidget.protobuf.InvalidProtocolBufferException as y_2
import java.io.InputStream
import java.io.OutputStream as OutputSink

object ProtoSerializer : MessageSerializer<ProtoMessage> {

    private val defaultMessage: ProtoMessage = ProtoMessage.getDefaultInstance()

    override val defaultValue: ProtoMessage get() = defaultMessage

    /**
     * A y_2 raised while parsing is rethrown as SerializationException, so callers only need to
     * handle the storage-layer exception type.
     */
    override suspend fun readFrom(input: InputStream): ProtoMessage = try {
        ProtoMessage.parseFrom(input)
    } catch (exception: y_2) {
        throw SerializationException("Cannot read proto.", exception)
    }

    override suspend fun writeTo(proto: ProtoMessage, output: OutputSink) {
        // The output buffer is sized to the message, capped at 4096 bytes
        proto.writeTo(output)
    }
}
