// Stand-in for Minecraft's PotionItem: a drinkable, splash or lingering potion.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }
}
