/*
 * Registers the codec that NeoForge uses to decode the buried tablet global loot modifier under
 * the "alchemia" namespace, so that loot modifier data naming this type is read through
 * BuriedTabletModifier.CODEC.
 */
package renvorio.alchemia.registration.registers;

import com.mojang.serialization.MapCodec;

import renvorio.alchemia.common.loot.BuriedTabletModifier;

import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Deferred registry for {@link IGlobalLootModifier} MapCodecs.
 *
 * Namespace: "alchemia"
 */
public class LootModifierRegistry {

    /**
     * Entries reach the game registry only once this DeferredRegister has been registered on the
     * mod event bus.
     */
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "alchemia");

    /** Codec for the buried tablet loot modifier. */
    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<BuriedTabletModifier>> BURIED_TABLET =
            LOOT_MODIFIERS.register("buried_tablet",
                    () -> BuriedTabletModifier.CODEC);
}
