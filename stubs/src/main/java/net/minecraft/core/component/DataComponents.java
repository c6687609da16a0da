// Stand-in for Minecraft's DataComponents: the vanilla components the mod reads or writes.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.UseRemainder;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage",
            DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Integer> DAMAGE = register("damage",
            DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override",
            DataComponentType.<Boolean>builder().persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL));
    /**
     * The game also syncs potion contents over the network; here there is no stream codec.
     */
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents",
            DataComponentType.<PotionContents>builder().persistent(PotionContents.CODEC));
    /**
     * The game saves and syncs these three; with no codecs here, they are neither.
     */
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", DataComponentType.builder());
    public static final DataComponentType<Consumable> CONSUMABLE = register("consumable", DataComponentType.builder());
    public static final DataComponentType<UseRemainder> USE_REMAINDER = register("use_remainder", DataComponentType.builder());

    private DataComponents() {}

    private static <T> DataComponentType<T> register(String name, DataComponentType.Builder<T> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), builder.build());
    }
}
