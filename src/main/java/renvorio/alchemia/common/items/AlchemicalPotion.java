/*
 * A potion item with no behaviour beyond the PotionItem it extends.
 */
package renvorio.alchemia.common.items;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.PotionItem;

public class AlchemicalPotion extends PotionItem {
    public AlchemicalPotion(Item.Properties properties) {
        super(properties);
    }
}
