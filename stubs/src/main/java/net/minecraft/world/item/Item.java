// Stand-in for Minecraft's Item: an item kind, with the components its stacks start with.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The components every new stack of this item starts with. */
    public Map<DataComponentType<?>, Object> components() {
        return properties.components;
    }

    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    /** The item under its registered id; fails for an unregistered item. */
    public Holder.Reference<Item> builtInRegistryHolder() {
        return (Holder.Reference<Item>) BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return properties.descriptionPrefix + "." + (id == null ? "unregistered" : id.getNamespace() + "." + id.getPath());
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    /** What using the item on a block does; plain items do nothing. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** NeoForge's hook, run before the clicked block is used; plain items pass. */
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** What using the item in the air does; plain items do nothing. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Called every tick of a held use, with the ticks it has left. */
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int ticksRemaining) {
    }

    /** How many ticks a held use lasts; plain items are not held. */
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 0;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    /** Adds the item's own tooltip lines; plain items add none. */
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltips, TooltipFlag flag) {
    }

    /** The image drawn in the stack's tooltip beside its lines; plain items have none. */
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.empty();
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    /** What a tooltip is drawn against. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private int maxStackSize = 64;
        private String descriptionPrefix = "item";
        private ResourceKey<Item> id;
        private Rarity rarity = Rarity.COMMON;

        /**
         * The id is only kept; Minecraft's Item throws when built from properties that have no id.
         */
        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        /**
         * The limit is a plain field here, where Minecraft sets a MAX_STACK_SIZE component.
         */
        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int maxDamage) {
            // Unlike Minecraft, no DAMAGE component of 0 is added and the stack limit is not a
            // component.
            this.maxStackSize = 1;
            return component(net.minecraft.core.component.DataComponents.MAX_DAMAGE, maxDamage);
        }

        /** Kept for the name's colour, which nothing here draws. */
        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.descriptionPrefix = "block";
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
