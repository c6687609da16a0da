// Stand-in for Minecraft's ComponentSerialization: how chat text goes over the network.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

import io.netty.buffer.ByteBuf;
import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    private static final StreamCodec<ByteBuf, Optional<String>> OPTIONAL_STRING = ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8);

    /**
     * The literal text or the translation key with its fallback, the arguments (an argument that is not a component goes
     * as its text), the appended parts and the formatting, each part written the same way.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
            StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private ComponentSerialization() {}

    /**
     * This byte layout is the stub's own: Minecraft's stream codec sends a component as NBT built
     * from its component codec, so neither side can read the other's bytes.
     */
    private static void write(ByteBuf buffer, Component component) {
        MutableComponent text = (MutableComponent) component;
        OPTIONAL_STRING.encode(buffer, Optional.ofNullable(text.text()));
        OPTIONAL_STRING.encode(buffer, Optional.ofNullable(text.getKey()));
        OPTIONAL_STRING.encode(buffer, Optional.ofNullable(text.fallback()));
        ByteBufCodecs.VAR_INT.encode(buffer, text.args().length);
        for (Object arg : text.args()) {
            write(buffer, arg instanceof Component part ? part : Component.literal(String.valueOf(arg)));
        }
        ByteBufCodecs.VAR_INT.encode(buffer, text.siblings().size());
        for (Component sibling : text.siblings()) {
            write(buffer, sibling);
        }
        List<ChatFormatting> formats = text.formats();
        ByteBufCodecs.VAR_INT.encode(buffer, formats.size());
        for (ChatFormatting format : formats) {
            ByteBufCodecs.VAR_INT.encode(buffer, format.ordinal());
        }
    }

    private static MutableComponent read(ByteBuf buffer) {
        String literal = OPTIONAL_STRING.decode(buffer).orElse(null);
        String key = OPTIONAL_STRING.decode(buffer).orElse(null);
        String fallback = OPTIONAL_STRING.decode(buffer).orElse(null);
        Object[] args = new Object[ByteBufCodecs.VAR_INT.decode(buffer)];
        for (int i = 0; i < args.length; i++) {
            args[i] = read(buffer);
        }
        MutableComponent text = new MutableComponent(literal, key, fallback, args);
        int siblings = ByteBufCodecs.VAR_INT.decode(buffer);
        for (int i = 0; i < siblings; i++) {
            text.append(read(buffer));
        }
        int formats = ByteBufCodecs.VAR_INT.decode(buffer);
        for (int i = 0; i < formats; i++) {
            text.withStyle(ChatFormatting.values()[ByteBufCodecs.VAR_INT.decode(buffer)]);
        }
        return text;
    }
}
