package renvorio.alchemia.client.render;

import renvorio.alchemia.common.blocks.helper.PotionCluster;
import renvorio.alchemia.common.potion.PotionGlass;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

/**
 * The liquid in one placed-potion block, read off the block entity during
 * extract: how many potions, and for each slot the vessel, whether it holds a
 * potion, and the liquid's colour.
 */
public class PlacedPotionsRenderState extends BlockEntityRenderState {
    /** How many of the four slots are in use. */
    public int count;
    /** The vessel in each slot. */
    public final PotionGlass[] glasses = new PotionGlass[PotionCluster.MAX_POTIONS];
    /**
     * Whether each slot holds a potion; the renderer skips slots that are false.
     */
    public final boolean[] filled = new boolean[PotionCluster.MAX_POTIONS];
    /**
     * Liquid colour per slot, left at 0 for empty vessels; only the low 24 bits are drawn.
     */
    public final int[] colors = new int[PotionCluster.MAX_POTIONS];
}
