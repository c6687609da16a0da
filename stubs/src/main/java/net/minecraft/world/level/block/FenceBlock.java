// Stand-in for Minecraft's FenceBlock: a fence (a plain block here).
package net.minecraft.world.level.block;

public class FenceBlock extends Block {
    public FenceBlock(Properties properties) {
        super(properties);
    }
}
