// Stand-in for Minecraft's ItemStack: an item, a count and its data components.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import org.jspecify.annotations.Nullable;

/**
 * Every component with a codec is saved, the item's defaults included, and a default that was
 * removed is not recorded, so it comes back on load; the game saves only the changes from the
 * item's defaults and marks removals.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /**
     * The count (0 for an empty stack), then the item's id and each component that has a stream codec, by its id; a
     * component without one is not sent, so the received stack keeps the item's default for it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC =
            StreamCodec.of(ItemStack::writeOptional, ItemStack::readOptional);
    /**
     * A non-empty stack as {"id", "count", "components": {id: value}}; only components with a persistent codec are
     * saved, so a loaded stack keeps the item's default for any other.
     */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) {
                return DataResult.error(() -> "Empty stack");
            }
            Map<String, T> saved = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> component : stack.components.entrySet()) {
                Codec codec = component.getKey().codec();
                if (codec == null) {
                    continue;
                }
                DataResult<T> value = codec.encodeStart(ops, component.getValue());
                if (value.result().isEmpty()) {
                    return value;
                }
                saved.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(component.getKey()).toString(), value.result().get());
            }
            Map<String, T> fields = new LinkedHashMap<>();
            fields.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
            fields.put("count", ops.createNumeric(stack.getCount()));
            fields.put("components", ops.createMap(saved));
            return DataResult.success(ops.createMap(fields));
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(fields -> {
                Item item = fields.containsKey("id")
                        ? ops.getStringValue(fields.get("id")).result().map(id -> BuiltInRegistries.ITEM.getValue(Identifier.parse(id))).orElse(null)
                        : null;
                if (item == null) {
                    return DataResult.error(() -> "Unknown item in " + input);
                }
                int count = fields.containsKey("count") ? ops.getNumberValue(fields.get("count")).result().map(Number::intValue).orElse(1) : 1;
                ItemStack stack = new ItemStack(item, count);
                Map<String, T> saved = fields.containsKey("components") ? ops.getMap(fields.get("components")).result().orElse(Map.of()) : Map.of();
                for (Map.Entry<String, T> component : saved.entrySet()) {
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(component.getKey()));
                    if (type == null || type.codec() == null) {
                        return DataResult.error(() -> "Unknown component " + component.getKey());
                    }
                    Optional<?> value = type.codec().parse(ops, component.getValue()).result();
                    if (value.isEmpty()) {
                        return DataResult.error(() -> "Bad value for " + component.getKey());
                    }
                    stack.components.put(type, value.get());
                }
                return DataResult.success(stack);
            });
        }
    };

    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = this.item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(this.item.components());
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    /** Takes up to {@code amount} off this stack as a stack of its own. */
    public ItemStack split(int amount) {
        ItemStack taken = copyWithCount(Math.min(amount, getCount()));
        shrink(taken.getCount());
        return taken;
    }

    /** Uses up {@code amount}, unless the entity is a player with infinite materials (creative). */
    public void consume(int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player player && player.hasInfiniteMaterials())) {
            shrink(amount);
        }
    }

    public int getMaxStackSize() {
        // Reads the item's default, so a stack that sets its own max stack size is not seen here;
        // the game reads the stack's max stack size component.
        return getItem().getDefaultMaxStackSize();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.contains(getItem());
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        if (this == EMPTY) {
            return null;
        }
        return value == null ? (T) components.remove(type) : (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    /** Puts the enchantment on the stack at that level. */
    public void enchant(ResourceKey<Enchantment> enchantment, int level) {
        Map<ResourceKey<Enchantment>, Integer> levels = new LinkedHashMap<>(getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).levels());
        // Overwrites the level even with a lower one; the game keeps the higher of the old and new
        // levels.
        levels.put(enchantment, level);
        set(DataComponents.ENCHANTMENTS, new ItemEnchantments(levels));
    }

    public boolean isDamaged() {
        return getOrDefault(DataComponents.DAMAGE, 0) > 0;
    }

    /** Wears a stack that has a durability; at its full durability it breaks: one is used up and onBreak told. */
    public void hurtAndBreak(int amount, ServerLevel level, @Nullable LivingEntity owner, Consumer<Item> onBreak) {
        Integer maxDamage = get(DataComponents.MAX_DAMAGE);
        // There is no check for an unbreakable stack or for an owner in creative, and enchantments
        // do not reduce the wear; the game skips or lessens the damage in those cases.
        if (isEmpty() || maxDamage == null) {
            return;
        }
        int damage = getOrDefault(DataComponents.DAMAGE, 0) + amount;
        set(DataComponents.DAMAGE, damage);
        if (damage >= maxDamage) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void writeOptional(RegistryFriendlyByteBuf buffer, ItemStack stack) {
        // Items and component types go by identifier, and every held component is sent, not only
        // changes; a removed default is not sent and comes back on the receiving side, while the
        // game sends a patch of changes and removals.
        ByteBufCodecs.VAR_INT.encode(buffer, stack.getCount());
        if (stack.isEmpty()) {
            return;
        }
        Identifier.STREAM_CODEC.encode(buffer, BuiltInRegistries.ITEM.getKey(stack.getItem()));
        List<Map.Entry<DataComponentType<?>, Object>> sent = new ArrayList<>();
        for (Map.Entry<DataComponentType<?>, Object> component : stack.components.entrySet()) {
            if (component.getKey().streamCodec() != null) {
                sent.add(component);
            }
        }
        ByteBufCodecs.VAR_INT.encode(buffer, sent.size());
        for (Map.Entry<DataComponentType<?>, Object> component : sent) {
            Identifier.STREAM_CODEC.encode(buffer, BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(component.getKey()));
            ((StreamCodec) component.getKey().streamCodec()).encode(buffer, component.getValue());
        }
    }

    private static ItemStack readOptional(RegistryFriendlyByteBuf buffer) {
        int count = ByteBufCodecs.VAR_INT.decode(buffer);
        if (count <= 0) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.STREAM_CODEC.decode(buffer)), count);
        int components = ByteBufCodecs.VAR_INT.decode(buffer);
        for (int i = 0; i < components; i++) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.STREAM_CODEC.decode(buffer));
            stack.components.put(type, type.streamCodec().decode(buffer));
        }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
