// Stand-in for Minecraft's ItemParticleOption: a particle showing an item (nothing is drawn).
package net.minecraft.core.particles;

import net.minecraft.world.item.Item;

public record ItemParticleOption(ParticleType<ItemParticleOption> type, Item item) implements ParticleOptions {
}
