// Stand-in for Minecraft's Potion: a named set of effects.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
    private final String name;
    private final List<MobEffectInstance> effects;

    public Potion(String name, MobEffectInstance... effects) {
        this.name = name;
        this.effects = List.of(effects);
    }

    public String name() {
        return name;
    }

    public List<MobEffectInstance> getEffects() {
        return effects;
    }
}
