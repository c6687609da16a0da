/*
 * Registers two potions in the alchemia namespace, neither carrying effects of its own; the
 * DeferredRegister must be added to the mod event bus for the holders to resolve.
 */
package renvorio.alchemia.registration.registers;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.alchemy.Potion;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PotionRegistry {

    public static final DeferredRegister<Potion> POTIONS = DeferredRegister.create(Registries.POTION, "alchemia");

    public static final DeferredHolder<Potion, Potion> ALCHEMICAL = POTIONS.register("alchemical", () ->
            new Potion("alchemical", new MobEffectInstance[0]));

    public static final DeferredHolder<Potion, Potion> RUINED = POTIONS.register("ruined", () ->
            new Potion("ruined", new MobEffectInstance[0]));
}
