// Stand-in for Minecraft's StairBlock: stairs made of another block (a plain block here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class StairBlock extends Block {
    public StairBlock(BlockState base, Properties properties) {
        super(properties);
    }
}
