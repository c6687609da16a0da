// Stand-in for Minecraft's Identifier: a namespaced id such as alchemia:guide.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

import org.jspecify.annotations.Nullable;

public record Identifier(String namespace, String path) implements Comparable<Identifier> {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    /** The string "namespace:path"; an invalid id fails to decode. */
    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(id -> {
        Identifier parsed = tryParse(id);
        return parsed == null ? DataResult.error(() -> "Not a valid id: " + id) : DataResult.success(parsed);
    }, Identifier::toString);

    public static final StreamCodec<ByteBuf, Identifier> STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(Identifier::parse, Identifier::toString);

    public Identifier {
        if (!valid(namespace, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        }
    }

    private static boolean valid(String part, String pattern) {
        return part != null && part.matches(pattern);
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier(DEFAULT_NAMESPACE, path);
    }

    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        // A leading colon, as in ":stone", leaves an empty namespace and throws here, where
        // Minecraft falls back to the minecraft namespace.
        return colon < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    public static @Nullable Identifier tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int compareTo(Identifier other) {
        // Namespace comes first here; Minecraft compares paths first, so b:a sorts before a:b
        // there.
        return toString().compareTo(other.toString());
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
