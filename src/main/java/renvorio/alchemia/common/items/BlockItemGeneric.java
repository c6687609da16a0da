/*
 * A block item named by its block's translation key, set through useBlockDescriptionPrefix on its
 * properties.
 */
package renvorio.alchemia.common.items;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BlockItemGeneric extends BlockItem {
    public BlockItemGeneric(Block block, Item.Properties properties) {
        super(block, properties.useBlockDescriptionPrefix());
    }
}
