package renvorio.alchemia.common.potion;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import renvorio.alchemia.registration.registers.DataComponentRegistry;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * A brew written down: the base it was made in, the effects it gave, the ingredients that went
 * in and every step taken, with the name and notes the player gave it.
 *
 * <p>Each step is one marker character and its value: {@code +} an ingredient, {@code -} and
 * {@code ~} stirs, {@code =} settle, {@code !} brew, {@code #} glowstone, {@code *} redstone,
 * {@code ^} gunpowder and {@code %} an imbuement.</p>
 *
 * <p>An ingredient is written as its item id, followed by its treatment when it had any, e.g.
 * {@code alchemia:firebell[crush=12,trim=1,rotation=3]}.</p>
 */
public record BrewRecipe(
        String id,
        String name,
        String notes,
        BrewBase brewBase,
        List<BrewEffect> effects,
        List<String> ingredients,
        List<String> steps) {

    /**
     * A base is written as its id; an id that names no base fails to decode.
     */
    private static final Codec<BrewBase> BASE_CODEC = Codec.STRING.comapFlatMap(id -> {
        BrewBase base = BrewBases.byId(id);
        return base == null ? DataResult.error(() -> "Unknown brew base: " + id) : DataResult.success(base);
    }, BrewBase::id);

    /**
     * Unlike BASE_CODEC, an unknown id here throws, which fails the whole packet read.
     */
    private static final StreamCodec<ByteBuf, BrewBase> BASE_STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(id -> {
        BrewBase base = BrewBases.byId(id);
        if (base == null) {
            throw new IllegalStateException("Unknown brew base: " + id);
        }
        return base;
    }, BrewBase::id);

    /**
     * Every field is required; saved data missing notes or any list fails to decode.
     */
    public static final Codec<BrewRecipe> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("id").forGetter(BrewRecipe::id),
            Codec.STRING.fieldOf("name").forGetter(BrewRecipe::name),
            Codec.STRING.fieldOf("notes").forGetter(BrewRecipe::notes),
            BASE_CODEC.fieldOf("base").forGetter(BrewRecipe::brewBase),
            BrewEffect.CODEC.listOf().fieldOf("effects").forGetter(BrewRecipe::effects),
            Codec.STRING.listOf().fieldOf("ingredients").forGetter(BrewRecipe::ingredients),
            Codec.STRING.listOf().fieldOf("steps").forGetter(BrewRecipe::steps)
    ).apply(instance, BrewRecipe::new));

    /**
     * This field order is the wire order, so both sides must agree on it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BrewRecipe> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, BrewRecipe::id,
            ByteBufCodecs.STRING_UTF8, BrewRecipe::name,
            ByteBufCodecs.STRING_UTF8, BrewRecipe::notes,
            BASE_STREAM_CODEC, BrewRecipe::brewBase,
            BrewEffect.STREAM_CODEC.apply(ByteBufCodecs.list()), BrewRecipe::effects,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), BrewRecipe::ingredients,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), BrewRecipe::steps,
            BrewRecipe::new
    );

    public BrewRecipe {
        // Decoded lists may be mutable, so immutable copies keep the record a fixed value.
        effects = List.copyOf(effects);
        ingredients = List.copyOf(ingredients);
        steps = List.copyOf(steps);
    }

    /**
     * A newly brewed recipe, under a fresh id and with no notes.
     */
    public static BrewRecipe create(String name, BrewBase base, List<BrewEffect> effects,
                                    List<String> ingredients, List<String> steps) {
        // A random id keeps two brews with the same contents apart; matches compares contents, not
        // ids.
        return new BrewRecipe(UUID.randomUUID().toString(), name, "", base, effects, ingredients, steps);
    }

    /**
     * The stack an ingredient string stands for, with its treatment; {@link ItemStack#EMPTY} when
     * the string cannot be read.
     */
    public static ItemStack stackFor(String ingredient) {
        // For example, "alchemia:firebell[crush=12,trim=1]" splits into the item
        // "alchemia:firebell" and the treatments "crush=12,trim=1".
        int open = ingredient.indexOf('[');
        String item = open < 0 ? ingredient : ingredient.substring(0, open);
        Identifier id = Identifier.tryParse(item);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id));
        if (open < 0) {
            return stack;
        }

        // A '[' without a ']' at the very end rejects the whole string, even though the item was
        // found.
        if (!ingredient.endsWith("]")) {
            return ItemStack.EMPTY;
        }
        String treatments = ingredient.substring(open + 1, ingredient.length() - 1);
        // "firebell[]" reads as the plain, untreated stack.
        if (treatments.isEmpty()) {
            return stack;
        }
        // A trailing comma is dropped by split, but an empty middle entry has no '=' and rejects
        // the string.
        for (String treatment : treatments.split(",")) {
            int equals = treatment.indexOf('=');
            if (equals < 0) {
                return ItemStack.EMPTY;
            }
            // Keys are exact and lower case; an unknown key rejects the whole string rather than
            // being skipped.
            DataComponentType<Integer> type = switch (treatment.substring(0, equals)) {
                case "crush" -> DataComponentRegistry.CRUSH.get();
                case "trim" -> DataComponentRegistry.PATH_TRIM.get();
                case "rotation" -> DataComponentRegistry.PATH_ROTATION.get();
                default -> null;
            };
            if (type == null) {
                return ItemStack.EMPTY;
            }
            int value;
            try {
                // Negative values parse and are stored; only 0 is left off.
                value = Integer.parseInt(treatment.substring(equals + 1));
            } catch (NumberFormatException unreadable) {
                return ItemStack.EMPTY;
            }
            // An untreated value is left off, so the stack equals one that was never treated.
            if (value != 0) {
                // A key given twice keeps its last value.
                stack.set(type, value);
            }
        }
        return stack;
    }

    /**
     * The title shown for the recipe: its name, or when that is blank its first effect's name.
     */
    public Component displayName() {
        // A blank name with no effects shows as that blank text.
        return this.name.isBlank() && !this.effects.isEmpty()
                ? this.effects.getFirst().displayName()
                : Component.literal(this.name);
    }

    /**
     * Whether both are the same brew: the same base, effects, ingredients and steps, whatever
     * their ids, names and notes.
     */
    public boolean matches(BrewRecipe other) {
        // Ingredients and steps compare in order, so the same items added in another order do not
        // match.
        return this.brewBase.equals(other.brewBase)
                && this.effects.equals(other.effects)
                && this.ingredients.equals(other.ingredients)
                && this.steps.equals(other.steps);
    }

    public BrewRecipe withName(String name) {
        return new BrewRecipe(this.id, name, this.notes, this.brewBase, this.effects, this.ingredients, this.steps);
    }

    public BrewRecipe withNotes(String notes) {
        return new BrewRecipe(this.id, this.name, notes, this.brewBase, this.effects, this.ingredients, this.steps);
    }

    /**
     * The ingredient stacks, in the order they went in; ingredients that cannot be read are left
     * out.
     */
    public List<ItemStack> resolve() {
        // Each call parses the strings again and returns a new list.
        List<ItemStack> stacks = new ArrayList<>();
        for (String ingredient : this.ingredients) {
            ItemStack stack = stackFor(ingredient);
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
        return stacks;
    }

    /**
     * How many of each ingredient the recipe takes, the same item with the same treatment counted
     * together, in the order each first went in.
     */
    public Map<ItemStack, Integer> tally() {
        Map<ItemStack, Integer> tally = new LinkedHashMap<>();
        for (ItemStack stack : resolve()) {
            // Stacks have no value equality, so an equal one already counted is looked for by hand.
            ItemStack counted = null;
            // Every counted key is scanned for each stack, which is quadratic in the number of
            // distinct ingredients.
            for (ItemStack key : tally.keySet()) {
                if (ItemStack.isSameItemSameComponents(key, stack)) {
                    counted = key;
                    break;
                }
            }
            // The existing key object is reused. For example, two "firebell[crush=12]" entries and
            // one plain "firebell" give counts of 2 and 1.
            tally.merge(counted == null ? stack : counted, 1, Integer::sum);
        }
        return tally;
    }

    public boolean requiresGrinding() {
        return anyTreated(DataComponentRegistry.CRUSH.get());
    }

    public boolean requiresTrimming() {
        return anyTreated(DataComponentRegistry.PATH_TRIM.get());
    }

    public boolean requiresTurning() {
        return anyTreated(DataComponentRegistry.PATH_ROTATION.get());
    }

    private boolean anyTreated(DataComponentType<Integer> treatment) {
        for (ItemStack stack : resolve()) {
            // Only positive values count, so an absent, zero or negative treatment does not.
            if (stack.getOrDefault(treatment, 0) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * One effect a brew gave: the {@link PotionEnum} name of its recipe and its level, counted
     * from 1.
     */
    public record BrewEffect(String recipe, int potency) {
        /**
         * Both fields are required; potency is the level, counted from 1.
         */
        public static final Codec<BrewEffect> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("recipe").forGetter(BrewEffect::recipe),
                Codec.INT.fieldOf("potency").forGetter(BrewEffect::potency)
        ).apply(instance, BrewEffect::new));

        public static final StreamCodec<ByteBuf, BrewEffect> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, BrewEffect::recipe,
                ByteBufCodecs.VAR_INT, BrewEffect::potency,
                BrewEffect::new
        );

        /**
         * The effect the recipe name stands for, or null when it names none.
         */
        public @Nullable PotionEnum asPotion() {
            // Looked up again on each call; a name that matches nothing gives null, not an error.
            return RecipeDiscovery.byName(this.recipe);
        }

        /**
         * The effect's name, or the raw recipe name when it names no effect.
         */
        public Component displayName() {
            PotionEnum potion = asPotion();
            // An unknown recipe name is still shown, as its raw text.
            return potion == null ? Component.literal(this.recipe) : potion.getEffect().value().getDisplayName();
        }
    }
}
