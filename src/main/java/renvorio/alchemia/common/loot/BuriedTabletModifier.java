/*
 * Loot modifier that, for the listed loot tables only, sometimes replaces a table's whole
 * generated roll with a single alchemy tablet. The codec reads the table ids, a chance that must
 * lie between 0 and 1, and an optional priority. NeoForge passes each table's generated loot to
 * apply, along with a context that names the queried table.
 */
package renvorio.alchemia.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public record BuriedTabletModifier(List<Identifier> tables, float chance, int priority) implements IGlobalLootModifier {

    /**
     * Priority defaults to 1000 when omitted, and a chance outside 0 to 1 fails to decode rather
     * than being clamped.
     */
    public static final MapCodec<BuriedTabletModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Identifier.CODEC.listOf().fieldOf("loot_tables").forGetter(BuriedTabletModifier::tables),
            Codec.floatRange(0, 1).fieldOf("chance").forGetter(BuriedTabletModifier::chance),
            Codec.INT.optionalFieldOf("priority", 1000).forGetter(BuriedTabletModifier::priority)
    ).apply(instance, BuriedTabletModifier::new));

    @Override
    public ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        if (!this.tables.contains(context.getQueriedLootTableId()))
            return generatedLoot;
        // nextFloat is in [0, 1), so a chance of 0 never hits, a chance of 1 always hits, and 0.25
        // hits about one roll in four.
        if (!(context.getRandom().nextFloat() < this.chance))
            return generatedLoot;

        // On a hit the tablet replaces the table's whole roll.
        ObjectArrayList<ItemStack> unearthed = new ObjectArrayList<>();
        // The returned list is new, so the table's original stacks are dropped, not merged.
        unearthed.add(new ItemStack(ItemRegistry.getItemFromRegistry("alchemy_tablet")));
        return unearthed;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
