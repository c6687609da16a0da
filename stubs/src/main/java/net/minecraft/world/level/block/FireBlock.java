// Stand-in for Minecraft's FireBlock: fire and the odds it catches on and burns away each block.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public class FireBlock extends Block {
    private final Map<Block, Integer> igniteOdds = new HashMap<>();
    private final Map<Block, Integer> burnOdds = new HashMap<>();

    public FireBlock(Properties properties) {
        super(properties);
    }

    private void setFlammable(Block block, int ignite, int burn) {
        igniteOdds.put(block, ignite);
        burnOdds.put(block, burn);
    }

    /** How readily fire next to the block sets it alight; 0 for a block that does not burn. */
    public int getIgniteOdds(BlockState state) {
        // Nothing calls setFlammable here, so this is always 0, unlike in Minecraft.
        return igniteOdds.getOrDefault(state.getBlock(), 0);
    }

    /** How readily a burning block is burnt away. */
    public int getBurnOdds(BlockState state) {
        return burnOdds.getOrDefault(state.getBlock(), 0);
    }
}
