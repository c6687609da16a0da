package renvorio.alchemia.common.guide;

import net.minecraft.world.item.ItemStack;

/**
 * A container that keeps an Alchemical Codex.
 */
public interface GuideHolder {

    /**
     * The Codex this container is currently holding.
     */
    ItemStack guide();

    /**
     * Called when the item from {@link #guide()} has been taken, put in, or replaced.
     */
    void guideChanged();
}
