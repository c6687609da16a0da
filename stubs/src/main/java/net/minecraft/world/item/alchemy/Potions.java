// Stand-in for Minecraft's Potions: the vanilla potions the mod names.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class Potions {
    public static final Holder<Potion> WATER = Registry.registerForHolder(BuiltInRegistries.POTION,
            Identifier.withDefaultNamespace("water"), new Potion("water"));
    public static final Holder<Potion> HEALING = Registry.registerForHolder(BuiltInRegistries.POTION,
            Identifier.withDefaultNamespace("healing"), new Potion("healing", new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1)));

    private Potions() {}
}
