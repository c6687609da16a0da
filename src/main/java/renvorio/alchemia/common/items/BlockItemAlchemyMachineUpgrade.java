/*
 * Guards placement of an upgrade block item. Before the block goes down, the upgrade block is
 * asked for the facing of a core next to the clicked position. If its side requires another
 * upgrade, the required one must already be on that core. A refusal shows a red overlay message
 * and fails the placement; otherwise placement goes ahead as for any generic block item.
 */
package renvorio.alchemia.common.items;

import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineUpgrade;
import renvorio.alchemia.common.blocks.helper.AlchemyMachineParts;
import renvorio.alchemia.common.blocks.helper.UpgradeSide;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

/// An upgrade will not be placed where there is no machine to upgrade, nor before the upgrade it requires.
public class BlockItemAlchemyMachineUpgrade extends BlockItemGeneric {

    public BlockItemAlchemyMachineUpgrade(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult place(BlockPlaceContext context) {
        // The block itself decides whether there is a core to attach to
        // ({@link BlockAlchemyMachineUpgrade#findCoreFacing}), so this path does not re-derive it
        if (getBlock() instanceof BlockAlchemyMachineUpgrade upgradeBlock) {
            BlockPos pos = context.getClickedPos();
            Direction facing = upgradeBlock.findCoreFacing(context.getLevel(), pos);

            if (facing == null) {
                return refuse(context, Component.translatable("alchemia.gui.machine.needs_core"));
            }

            UpgradeSide requires = upgradeBlock.getSide().requires();
            if (requires != null) {
                // The core position comes from the clicked position and the facing found above;
                // only a side whose requires() is non-null pays for this lookup.
                BlockPos core = upgradeBlock.corePos(pos, facing);
                if (!AlchemyMachineParts.hasUpgrade(context.getLevel(), core, facing, requires)) {
                    return refuse(context, Component.translatable(
                            "alchemia.gui.machine.needs_upgrade",
                            Component.translatable("block.alchemia." + requires.registryName())));
                }
            }
        }

        // Also reached when the block is not an upgrade block, so such items place with no checks
        // at all.
        return super.place(context);
    }

    /**
     * Only a ServerPlayer gets the red message, so on the client, or with no player, the refusal
     * is silent; FAIL is returned either way.
     */
    private InteractionResult refuse(BlockPlaceContext context, Component reason) {
        if (context.getPlayer() instanceof ServerPlayer player) {
            player.sendOverlayMessage(reason.copy().withStyle(ChatFormatting.RED));
        }
        return InteractionResult.FAIL;
    }
}
