package renvorio.alchemia.common;

import java.lang.reflect.Method;

import renvorio.alchemia.Alchemia;
import renvorio.alchemia.common.blocks.AncientOak;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;

/**
 * Lets fire catch on ancient oak: logs 5/5, planks and the rest 5/20,
 * leaves 30/60.
 */
public final class AncientOakFlammability {
    private AncientOakFlammability() {}

    public static void register() {
        // Any reflection failure stops registration at that point, so entries after it are
        // skipped.
        try {
            // Not accessible from here, so it is reached by reflection.
            Method setFlammable = FireBlock.class.getDeclaredMethod(
                    "setFlammable", Block.class, int.class, int.class);
            // Needed before invoke, because the method is not public.
            setFlammable.setAccessible(true);
            // The flammability table belongs to the fire block, so entries go on this instance.
            FireBlock fire = (FireBlock) Blocks.FIRE;

            for (String log : AncientOak.LOGS) {
                // First number is the chance to catch fire, second the chance to burn away; 5/5
                // matches slow-burning logs.
                setFlammable.invoke(fire, AncientOak.block(log), 5, 5);
            }
            for (String wood : new String[] {
                "ancient_oak_planks", "ancient_oak_stairs", "ancient_oak_slab",
                "ancient_oak_fence", "ancient_oak_fence_gate"
            }) {
                setFlammable.invoke(fire, AncientOak.block(wood), 5, 20);
            }
            // Leaves catch and burn much faster than the wood.
            setFlammable.invoke(fire, AncientOak.block("ancient_oak_leaves"), 30, 60);
        } catch (ReflectiveOperationException error) {
            // Only breaks the feature, never the mod.
            Alchemia.LOGGER.warn("Could not make ancient oak flammable", error);
        }
    }
}
