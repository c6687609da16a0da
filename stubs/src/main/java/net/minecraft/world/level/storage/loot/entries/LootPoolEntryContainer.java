// Stand-in for Minecraft's LootPoolEntryContainer: one entry of a loot pool; here its builder writes it as a data pack holds it.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonObject;

public final class LootPoolEntryContainer {
    private LootPoolEntryContainer() {
    }

    public interface Builder {
        JsonObject toJson();
    }
}
