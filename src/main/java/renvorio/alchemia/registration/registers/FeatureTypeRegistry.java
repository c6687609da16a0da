package renvorio.alchemia.registration.registers;

import com.mojang.serialization.MapCodec;

import renvorio.alchemia.common.world.configuration.AncientOakConfiguration;
import renvorio.alchemia.common.world.configuration.CrystalGeodeConfiguration;
import renvorio.alchemia.common.world.configuration.ShelfInfectionConfiguration;
import renvorio.alchemia.common.world.configuration.WildPlantConfiguration;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's world features by type: a data pack names the type, and its codec reads the rest.
 */
public class FeatureTypeRegistry {
    /**
     * Every entry's supplier returns its configuration class's CODEC constant, so the registry
     * holds that very codec.
     */
    public static final DeferredRegister<MapCodec<? extends Feature>> FEATURE_TYPES =
            DeferredRegister.create(Registries.FEATURE_TYPE, "alchemia");

    /**
     * The ids name the types in data files, so renaming one breaks every feature written with it.
     */
    public static final DeferredHolder<MapCodec<? extends Feature>, MapCodec<AncientOakConfiguration>> ANCIENT_OAK =
            FEATURE_TYPES.register("ancient_oak", () -> AncientOakConfiguration.CODEC);

    /**
     * Any change to the configuration's codec changes which existing data files still parse.
     */
    public static final DeferredHolder<MapCodec<? extends Feature>, MapCodec<CrystalGeodeConfiguration>> CRYSTAL_GEODE =
            FEATURE_TYPES.register("crystal_geode", () -> CrystalGeodeConfiguration.CODEC);

    public static final DeferredHolder<MapCodec<? extends Feature>, MapCodec<ShelfInfectionConfiguration>> SHELF_INFECTION =
            FEATURE_TYPES.register("shelf_infection", () -> ShelfInfectionConfiguration.CODEC);

    public static final DeferredHolder<MapCodec<? extends Feature>, MapCodec<WildPlantConfiguration>> WILD_PLANT =
            FEATURE_TYPES.register("wild_plant", () -> WildPlantConfiguration.CODEC);
}
