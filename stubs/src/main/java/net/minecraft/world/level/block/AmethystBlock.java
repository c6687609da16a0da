// Stand-in for Minecraft's AmethystBlock: a crystal block that chimes (a plain block here).
package net.minecraft.world.level.block;

public class AmethystBlock extends Block {
    public AmethystBlock(Properties properties) {
        super(properties);
    }
}
