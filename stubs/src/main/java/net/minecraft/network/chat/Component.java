// Stand-in for Minecraft's Component: chat text; with no language files, a translation reads as its key (or fallback).
package net.minecraft.network.chat;

public interface Component {
    /** The plain text: literal text, or a translation's key or fallback followed by its arguments. */
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }
}
