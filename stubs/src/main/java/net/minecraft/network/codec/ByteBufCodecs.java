// Stand-in for Minecraft's ByteBufCodecs: stream codecs for plain values over a netty ByteBuf.
package net.minecraft.network.codec;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

/** Malformed or oversized input throws an IllegalStateException (the real one throws netty's codec exceptions). */
public final class ByteBufCodecs {
    public static final int MAX_STRING_LENGTH = 32767;
    private static final int MAX_JSON_LENGTH = 262144;

    private ByteBufCodecs() {
    }

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    /** Four bytes, big-endian. */
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);

    /** One to five bytes, seven bits each, low bits first. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);

    public static final StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);

    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);

    public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);

    /** A VarInt byte length, then UTF-8; at most {@value #MAX_STRING_LENGTH} chars. */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(MAX_STRING_LENGTH);

    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buffer, value) -> writeUtf(buffer, value, maxLength), buffer -> readUtf(buffer, maxLength));
    }

    /** The value's JSON (through the codec and JsonOps) as a UTF-8 string; at most 262144 chars. */
    public static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        return fromCodec(codec, MAX_JSON_LENGTH);
    }

    /** As {@link #fromCodec(Codec)}, without the size limit. */
    public static <T> StreamCodec<ByteBuf, T> fromCodecTrusted(Codec<T> codec) {
        return fromCodec(codec, Integer.MAX_VALUE / 3);
    }

    private static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec, int maxLength) {
        return StreamCodec.of((buffer, value) -> {
            // Minecraft's fromCodec carries the value as NBT through NbtOps, not as a JSON string,
            // so the bytes written here don't match the game's.
            JsonElement json = codec.encodeStart(JsonOps.INSTANCE, value)
                    .getOrThrow(message -> new IllegalStateException("Failed to encode " + value + ": " + message));
            writeUtf(buffer, json.toString(), maxLength);
        }, buffer -> {
            JsonElement json = JsonParser.parseString(readUtf(buffer, maxLength));
            return codec.parse(JsonOps.INSTANCE, json)
                    .getOrThrow(message -> new IllegalStateException("Failed to decode " + json + ": " + message));
        });
    }

    /** A VarInt id, mapped to and from the value. */
    public static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return VAR_INT.map(byId::apply, toId::applyAsInt);
    }

    /** A presence flag, then the value if present. The buffer must be a ByteBuf. */
    public static <B, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buffer, value) -> {
            ((ByteBuf) buffer).writeBoolean(value.isPresent());
            value.ifPresent(present -> codec.encode(buffer, present));
        }, buffer -> ((ByteBuf) buffer).readBoolean() ? Optional.of(codec.decode(buffer)) : Optional.empty());
    }

    /** For {@code codec.apply(ByteBufCodecs.list())}: a VarInt size, then each element. The buffer must be a ByteBuf. */
    public static <B, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    /** As {@link #list()}, refusing more than maxSize elements either way. Decodes to a mutable ArrayList. */
    public static <B, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return element -> StreamCodec.of((buffer, values) -> {
            checkSize(values.size(), maxSize);
            writeVarInt((ByteBuf) buffer, values.size());
            for (V value : values) {
                element.encode(buffer, value);
            }
        }, buffer -> {
            int size = readVarInt((ByteBuf) buffer);
            checkSize(size, maxSize);
            List<V> values = new ArrayList<>(Math.min(size, 65536));
            for (int i = 0; i < size; i++) {
                values.add(element.decode(buffer));
            }
            return values;
        });
    }

    /** A VarInt size, then each key and its value. The buffer must be a ByteBuf. */
    public static <B, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec) {
        return StreamCodec.of((buffer, map) -> {
            writeVarInt((ByteBuf) buffer, map.size());
            map.forEach((key, value) -> {
                keyCodec.encode(buffer, key);
                valueCodec.encode(buffer, value);
            });
        }, buffer -> {
            int size = readVarInt((ByteBuf) buffer);
            checkSize(size, Integer.MAX_VALUE);
            M map = factory.apply(Math.min(size, 65536));
            for (int i = 0; i < size; i++) {
                K key = keyCodec.decode(buffer);
                map.put(key, valueCodec.decode(buffer));
            }
            return map;
        });
    }

    private static void checkSize(int size, int maxSize) {
        if (size < 0 || size > maxSize) {
            throw new IllegalStateException("List size " + size + " is outside 0.." + maxSize);
        }
    }

    private static int readVarInt(ByteBuf buffer) {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = buffer.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    private static void writeVarInt(ByteBuf buffer, int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
    }

    private static String readUtf(ByteBuf buffer, int maxLength) {
        int bytes = readVarInt(buffer);
        if (bytes < 0 || bytes > maxLength * 3L) {
            throw new IllegalStateException("String of " + bytes + " bytes is longer than allowed (" + maxLength + " chars)");
        }
        if (bytes > buffer.readableBytes()) {
            throw new IllegalStateException("String of " + bytes + " bytes, but only " + buffer.readableBytes() + " left");
        }
        String value = buffer.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) {
            throw new IllegalStateException("String of " + value.length() + " chars is longer than allowed (" + maxLength + ")");
        }
        return value;
    }

    private static void writeUtf(ByteBuf buffer, String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalStateException("String of " + value.length() + " chars is longer than allowed (" + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }
}
