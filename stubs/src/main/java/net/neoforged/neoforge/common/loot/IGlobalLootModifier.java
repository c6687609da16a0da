// Stand-in for NeoForge's IGlobalLootModifier: a data-driven change to every loot roll, written with the codec it names.
package net.neoforged.neoforge.common.loot;

import com.mojang.serialization.MapCodec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface IGlobalLootModifier {
    /** The roll after this modifier: the loot given, changed or replaced. */
    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    /** The codec registered for this kind of modifier; its id is the "type" of the modifier's data file. */
    MapCodec<? extends IGlobalLootModifier> codec();
}
