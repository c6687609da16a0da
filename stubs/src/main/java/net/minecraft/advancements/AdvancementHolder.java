// Stand-in for Minecraft's AdvancementHolder: an advancement loaded from data, by its id, with its criteria's names.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Set<String> criteria) {
}
