/*
 * Static helpers that write and read potion data on item stacks through the POTION_CONTENTS and
 * glint-override components; reads fall back to empty values when a stack has no potion contents.
 */
package renvorio.alchemia.common.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;

public class PotionStacks {

    public static void apply(ItemStack stack, Holder<Potion> potion, List<MobEffectInstance> effects, Integer color) {
        // Replaces any existing contents: a null color becomes an empty Optional, a null effects
        // list is stored as empty, and a non-null list is copied so later edits to the caller's
        // list do not reach the stack.
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(
                Optional.of(potion),
                Optional.ofNullable(color),
                effects == null ? List.of() : List.copyOf(effects),
                Optional.empty()));
    }

    public static void glint(ItemStack stack) {
        // Forces the glint on regardless of enchantments.
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
    }

    public static boolean isPotion(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof PotionItem;
    }

    public static List<MobEffectInstance> effectsOf(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) return List.of();
        List<MobEffectInstance> out = new ArrayList<>();
        // getAllEffects yields the potion's own effects followed by custom ones; they are copied
        // into a fresh mutable list the caller may change.
        contents.getAllEffects().forEach(out::add);
        return out;
    }

    public static int colorOf(ItemStack stack) {
        // A stack without contents reports PotionContents.EMPTY's color.
        return stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).getColor();
    }
}
