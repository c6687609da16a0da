/*
 * Bark stacks carry a biome key in a data component: gathered builds a stack with the key set, and
 * biomeOf reads it back. The stored key drives the displayed name, which wraps the biome's own
 * translated name, and chooses between two tooltip lines. A stack without the component keeps the
 * default name and shows the blank tooltip.
 */
package renvorio.alchemia.common.items;

import java.util.function.Consumer;

import renvorio.alchemia.registration.registers.DataComponentRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.biome.Biome;

import org.jspecify.annotations.Nullable;

/// Bark that remembers the biome it was gathered in.
public class ItemBark extends Item {

    public static final String ID = "bark";

    public ItemBark(Item.Properties properties) {
        super(properties);
    }

    /// The biome this bark was gathered in, or null if none is recorded.
    public static @Nullable ResourceKey<Biome> biomeOf(ItemStack stack) {
        return stack.get(DataComponentRegistry.BARK_BIOME.get());
    }

    public static ItemStack gathered(ResourceKey<Biome> biome) {
        // The item is looked up in the registry by ID, so this depends on the bark being
        // registered under that name.
        ItemStack bark = new ItemStack(ItemRegistry.getItemFromRegistry(ID));
        bark.set(DataComponentRegistry.BARK_BIOME.get(), biome);
        return bark;
    }

    /// Names the biome by its own translation key.
    public static Component biomeName(ResourceKey<Biome> biome) {
        // For example, a key with namespace minecraft and path plains gives the translation key
        // biome.minecraft.plains.
        return Component.translatable("biome."
                + biome.identifier().getNamespace() + "."
                + biome.identifier().getPath());
    }

    @Override
    public Component getName(ItemStack stack) {
        ResourceKey<Biome> biome = biomeOf(stack);
        return biome == null
                ? super.getName(stack)
                : Component.translatable("item.alchemia.bark.from", biomeName(biome));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltips, TooltipFlag advanced) {
        ResourceKey<Biome> biome = biomeOf(stack);
        // Only the translation key differs between the two cases; both lines are dark gray.
        tooltips.accept(Component.translatable(biome == null
                ? "alchemia.tooltip.bark.blank"
                : "alchemia.tooltip.bark").withStyle(ChatFormatting.DARK_GRAY));
    }
}
