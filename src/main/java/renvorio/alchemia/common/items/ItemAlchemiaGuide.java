package renvorio.alchemia.common.items;

import net.minecraft.world.item.Item;

/**
 * The Codex: a guide whose discoveries, recipes and notes live in its data components.
 */
public class ItemAlchemiaGuide extends Item {

    public ItemAlchemiaGuide(Item.Properties properties) {
        super(properties);
    }
}
