package serialization

import androidx.datastore.core.Serializer
import androidx.datastore.core.CorruptionException
import androidx.glance.appwidget.proto.LayoutProto.LayoutConfig
import androidx.glance.appwidget.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

object ProtoSerializer : Serializer<LayoutConfig> {

    private val defaultMessage: LayoutConfig = LayoutConfig.getDefaultInstance()

    override val defaultValue: LayoutConfig get() = defaultMessage

    /**
     * An InvalidProtocolBufferException raised while parsing is rethrown as CorruptionException, so callers only need to
     * handle the storage-layer exception type.
     */
    override suspend fun readFrom(input: InputStream): LayoutConfig = try {
        LayoutConfig.parseFrom(input)
    } catch (exception: InvalidProtocolBufferException) {
        throw CorruptionException("Cannot read proto.", exception)
    }

    override suspend fun writeTo(proto: LayoutConfig, output: OutputStream) {
        // The output buffer is sized to the message, capped at 4096 bytes
        proto.writeTo(output)
    }
}
