// Stand-in for Minecraft's AdvancementProgress: which of an advancement's criteria a player has met.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> met = new HashSet<>();

    public AdvancementProgress(Set<String> criteria) {
        this.criteria = criteria;
    }

    /** Done once every criterion is met. */
    public boolean isDone() {
        // Every criterion is needed here, whereas Minecraft's requirements allow alternatives.
        return met.containsAll(criteria);
    }

    /** Meets a criterion of this advancement; false if it has no such criterion or it was met already. */
    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && met.add(criterion);
    }
}
