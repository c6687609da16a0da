// Stand-in for Minecraft's Consumable: how long an item takes to eat or drink, and how it looks and sounds.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemUseAnimation;

public record Consumable(float consumeSeconds, ItemUseAnimation animation, Holder<SoundEvent> sound,
                         boolean hasConsumeParticles, List<Object> onConsumeEffects) {
}
