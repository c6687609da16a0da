package renvorio.alchemia.client.render;

import java.util.List;

import renvorio.alchemia.common.blocks.helper.AlchemyMachineFlasks;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.Direction;

/**
 * What the upgrade renderer draws, extracted from the block: the flasks and
 * the colour of what's in them.
 */
public class AlchemyMachineUpgradeRenderState extends BlockEntityRenderState {
    /** Which way the flasks face. */
    public Direction facing = Direction.NORTH;
    /** The flasks to draw. */
    public List<AlchemyMachineFlasks.Flask> flasks = List.of();
    /** Per-flask liquid colour. */
    public int[] potionColors = new int[0];
}
