// Stand-in for Minecraft's HolderLookup: where registered entries are looked up while data is read or written.
package net.minecraft.core;

public interface HolderLookup {
    /** The registries available to codecs; a world's RegistryAccess is one. */
    interface Provider {
    }
}
