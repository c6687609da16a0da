// Stand-in for Minecraft's PlayerAdvancements: one player's progress on the server's advancements, in memory.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, holder -> new AdvancementProgress(holder.criteria()));
    }

    /** Meets one criterion of the advancement; false if it has no such criterion or it was met already. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        // Only the criterion is recorded here; Minecraft also gives rewards and announces
        // completion.
        return getOrStartProgress(advancement).grantProgress(criterion);
    }
}
