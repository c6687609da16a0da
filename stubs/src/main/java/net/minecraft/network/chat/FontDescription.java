// Stand-in for Minecraft's FontDescription: which font a text is set in.
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

public interface FontDescription {
    /** A font loaded from a resource pack, by id. */
    record Resource(Identifier id) implements FontDescription {
    }
}
