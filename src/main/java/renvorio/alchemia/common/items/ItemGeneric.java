/*
 * An item with no behaviour beyond the vanilla Item class.
 */
package renvorio.alchemia.common.items;

import net.minecraft.world.item.Item;

public class ItemGeneric extends Item {
    public ItemGeneric(Item.Properties properties) {
        super(properties);
    }
}
