// Stand-in for Minecraft's ButtonBlock: a button (a plain block here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockSetType;

public class ButtonBlock extends Block {
    public ButtonBlock(BlockSetType type, int ticksToStayPressed, Properties properties) {
        super(properties);
    }
}
