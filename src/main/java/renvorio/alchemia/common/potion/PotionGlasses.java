/*
 * Classifies item stacks as potions or vessels and works out which glass shape a stack uses. Empty
 * custom glasses carry their shape in their item type. Other stacks carry it in a data component,
 * which defaults to the normal potion. apply stamps a shape onto a potion stack. For drinkable
 * potions it also swaps the leftover empty item and the drinking time to match that shape.
 */
package renvorio.alchemia.common.potion;

import renvorio.alchemia.common.items.ItemPotionGlass;
import renvorio.alchemia.registration.registers.DataComponentRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.component.UseRemainder;

public final class PotionGlasses {
    private PotionGlasses() {
    }

    public static boolean isPotion(ItemStack stack) {
        return stack.is(Items.POTION) || stack.is(Items.SPLASH_POTION) || stack.is(Items.LINGERING_POTION);
    }

    public static boolean isVessel(ItemStack stack) {
        return isPotion(stack) || stack.is(Items.GLASS_BOTTLE) || stack.getItem() instanceof ItemPotionGlass;
    }

    /**
     * A stack without potion contents reports the colour of the empty contents.
     */
    public static int liquidColor(ItemStack stack) {
        return stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).getColor();
    }

    public static PotionGlass of(ItemStack stack) {
        // Empty custom glasses hold their shape in the item object rather than in a component.
        if (stack.getItem() instanceof ItemPotionGlass empty) {
            return empty.glass();
        }

        PotionGlass glass = stack.get(DataComponentRegistry.POTION_GLASS.get());
        return glass == null ? PotionGlass.NORMAL_POTION : glass;
    }

    public static void apply(ItemStack stack, PotionGlass glass) {
        // Non-potions and the normal shape return early, so a normal-shaped potion never gains a
        // glass component.
        if (!isPotion(stack) || !glass.hasEmptyItem()) {
            return;
        }

        stack.set(DataComponentRegistry.POTION_GLASS.get(), glass);
        // Only plain potions are drunk; splash and lingering potions receive just the glass
        // component.
        if (stack.is(Items.POTION)) {
            stack.set(DataComponents.USE_REMAINDER, new UseRemainder(new ItemStackTemplate(emptyItem(glass))));

            // Existing consumable settings are copied so that only the consume time changes; for
            // example, a phial drinks in 0.8 seconds. A stack with no consumable starts from the
            // default drink.
            Consumable drink = stack.getOrDefault(DataComponents.CONSUMABLE, Consumables.DEFAULT_DRINK);
            stack.set(DataComponents.CONSUMABLE, new Consumable(
                    glass.drinkSeconds(),
                    drink.animation(),
                    drink.sound(),
                    drink.hasConsumeParticles(),
                    drink.onConsumeEffects()
            ));
        }
    }

    public static Item emptyItem(PotionGlass glass) {
        // The lookup uses the serialized name, so POTION_PHIAL resolves the item registered under
        // "potion_phial".
        return ItemRegistry.getItemFromRegistry(glass.getSerializedName()).asItem();
    }
}
