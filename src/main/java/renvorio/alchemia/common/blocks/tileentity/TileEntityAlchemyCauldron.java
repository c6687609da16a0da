package renvorio.alchemia.common.blocks.tileentity;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import renvorio.alchemia.common.guide.GuideShelf;
import renvorio.alchemia.common.items.ItemIngredient;
import renvorio.alchemia.common.items.ItemPotionGlass;
import renvorio.alchemia.common.items.helper.PathPoint;
import renvorio.alchemia.common.potion.BrewBase;
import renvorio.alchemia.common.potion.BrewBases;
import renvorio.alchemia.common.potion.BrewCourse;
import renvorio.alchemia.common.potion.BrewModifiers;
import renvorio.alchemia.common.potion.BrewRecipe;
import renvorio.alchemia.common.potion.BrewRecipeBook;
import renvorio.alchemia.common.potion.Imbuements;
import renvorio.alchemia.common.potion.PotionEnum;
import renvorio.alchemia.common.potion.PotionGlasses;
import renvorio.alchemia.common.potion.PotionMap;
import renvorio.alchemia.common.potion.RecipeDiscovery;
import renvorio.alchemia.common.potion.VanillaIngredients;
import renvorio.alchemia.common.potion.WorldEffects;
import renvorio.alchemia.common.utility.PotionStacks;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;
import renvorio.alchemia.registration.registers.PotionRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The alchemical cauldron: the liquid of a {@link BrewBase}, the brew's course across that base's potion map, and
 * every step taken, written as a recipe writes them (see {@link BrewRecipe}).
 *
 * <p>Ingredients go onto the course; each stir carries the brew along the leg under way, and a leg that lands near an
 * effect's place gives the brew that effect, while one that runs over the rim ruins it. Glowstone raises the level,
 * redstone lengthens the effects, gunpowder makes the brew thrown, and an imbuement lends it a place for the world's
 * conditions. Once nothing is left to stir the brew is finished and is bottled one level at a time.
 */
public class TileEntityAlchemyCauldron extends SyncedBlockEntity {

    /** The most liquid the cauldron holds: one bottle per level. */
    public static final int MAX_LEVEL = 3;
    /** How far one stir carries the brew. */
    public static final double STIR = 1.0;
    /** How far one fine stir carries the brew. */
    public static final double FINE_STIR = STIR / 4;
    /** Ticks an effect lasts; each redstone adds as much again. */
    public static final int DURATION = 3600;

    /** The liquid's own tint where no effect colours it: water's; other bases keep their texture's colour. */
    private static final int WATER_TINT = PotionContents.BASE_COLOR;
    /**
     * Pure white, so a base other than water shows its texture's colour untinted.
     */
    private static final int PLAIN_TINT = 0xFFFFFF;

    /** Null while the cauldron is empty. */
    private @Nullable BrewBase base;
    /**
     * The number of bottles left, from 0 to MAX_LEVEL; 0 means the cauldron is empty.
     */
    private int liquid;
    private final BrewCourse course = new BrewCourse(0, 0);
    /**
     * Each step is written as in a recipe. "+" marks an ingredient, "~n" and "-n" full and fine
     * stirs, "#" glowstone, "*" redstone and "^" gunpowder; imbuement steps come from Imbuements.
     */
    private final List<String> steps = new ArrayList<>();
    /**
     * Effects reached by landed legs. They stay here after the brew is ruined, but effects() gives
     * none then.
     */
    private final Set<PotionEnum> reached = EnumSet.noneOf(PotionEnum.class);
    private boolean ruined;
    /** Set once a player's bottling has offered this brew to the guides, so it is offered once. */
    private boolean recorded;

    public TileEntityAlchemyCauldron(BlockPos pos, BlockState state) {
        super(BlockEntityTypeRegistry.ALCHEMY_CAULDRON.get(), pos, state);
    }

    public @Nullable BrewBase base() {
        return this.base;
    }

    public int liquidLevel() {
        return this.liquid;
    }

    public boolean ruined() {
        return this.ruined;
    }

    /** The map the brew walks: its base's, or the default base's while the cauldron is empty. */
    public PotionMap map() {
        return PotionMap.get(this.base == null ? BrewBases.defaultBase() : this.base);
    }

    public BrewCourse course() {
        return this.course;
    }

    public Set<PotionEnum> reached() {
        // Returns copies, so callers cannot change the brew through them.
        return Set.copyOf(this.reached);
    }

    public List<String> steps() {
        return List.copyOf(this.steps);
    }

    /** The colour of what a bottle would carry, or the liquid's own tint when it carries nothing. */
    public int liquidColor() {
        List<MobEffectInstance> effects = effects();
        if (effects.isEmpty()) {
            // With no effects, water keeps water's tint and any other base gets white.
            return BrewBases.WATER.equals(this.base) ? WATER_TINT : PLAIN_TINT;
        }
        return new PotionContents(Optional.empty(), Optional.empty(), effects, Optional.empty()).getColor();
    }

    /** The places the brew's imbuements lend it. */
    public WorldEffects.Imbued imbued() {
        // Biomes are looked up through the level's registries, so before the entity has a level
        // nothing is imbued.
        if (this.level == null) {
            return WorldEffects.Imbued.NONE;
        }
        List<WorldEffects.Imbued> parts = new ArrayList<>();
        for (String step : this.steps) {
            Imbuements.Attuner attuner = Imbuements.parse(step);
            // Only steps that parse as an imbuement lend a place.
            if (attuner != null) {
                parts.add(attuner.imbue(this.level.registryAccess().lookupOrThrow(Registries.BIOME)));
            }
        }
        return Imbuements.merge(parts);
    }

    /**
     * The effects a bottle would carry here and now: each reached effect that is awake, at the level the glowstone
     * gives within what the effect and the world allow, lengthened by the redstone. A ruined brew carries none.
     */
    public List<MobEffectInstance> effects() {
        List<MobEffectInstance> effects = new ArrayList<>();
        if (this.ruined) {
            return effects;
        }
        WorldEffects.Imbued imbued = imbued();
        // For example, two redstone steps give 3600 × 3 = 10800 ticks.
        int duration = DURATION * (1 + count("*"));
        for (PotionEnum potion : this.reached) {
            // A dormant effect is left out of the bottle but stays reached.
            if (!WorldEffects.dormant(potion, this.level, this.worldPosition, imbued)) {
                // The amplifier is one less than the level, so level 1 gives amplifier 0.
                effects.add(new MobEffectInstance(potion.getEffect(), duration, levelOf(potion, imbued) - 1));
            }
        }
        return effects;
    }

    /** One level, and one more per glowstone, up to the effect's highest and the world's cap. */
    private int levelOf(PotionEnum potion, WorldEffects.Imbued imbued) {
        // For example, three glowstone on an effect with max strength 1 give min(4, 2) = 2. The
        // world's cap may then lower this further.
        int level = Math.min(1 + count("#"), potion.getMaxStrength() + 1);
        return Math.min(level, WorldEffects.levelCap(potion, this.level, this.worldPosition, imbued));
    }

    private int count(String step) {
        // This matches whole steps, so "#" counts glowstone steps and nothing else.
        return (int) this.steps.stream().filter(step::equals).count();
    }

    /** The ingredients that went in, as a recipe writes them. */
    private List<String> ingredients() {
        // The leading "+" is stripped, leaving the written id and its treatment.
        return this.steps.stream().filter(step -> step.startsWith("+")).map(step -> step.substring(1)).toList();
    }

    /** The recipe this brew is written as once bottled, or null when it gives no known effect. */
    public @Nullable BrewRecipe brewed() {
        if (this.base == null) {
            return null;
        }
        // The "!" end mark goes on a copy, so it never enters the cauldron's own steps.
        List<String> written = new ArrayList<>(this.steps);
        written.add("!");
        return BrewRecipeBook.brewed(this.base, effects(), ingredients(), written, "");
    }

    // ====================== Filling ======================

    /** Whether the cauldron is empty and the container holds a base. */
    public boolean canFillFrom(ItemStack container) {
        // Only an empty cauldron takes a new base; a filled one must be bottled out first.
        return this.liquid == 0 && baseFilledBy(container) != null;
    }

    /** Fills the cauldron with the container's base, for a fresh brew; returns the emptied container. */
    public ItemStack fillFrom(ItemStack container) {
        // The previous brew is cleared entirely, including the recorded flag, before the new base
        // goes in.
        empty();
        this.base = baseFilledBy(container);
        // A fill always gives MAX_LEVEL bottles' worth and always returns an empty bucket.
        this.liquid = MAX_LEVEL;
        sync();
        return new ItemStack(Items.BUCKET);
    }

    private static @Nullable BrewBase baseFilledBy(ItemStack container) {
        // The first base with a fill item that matches wins; fills without an item are skipped.
        for (BrewBase base : BrewBases.values()) {
            for (BrewBase.Fill fill : base.fills()) {
                if (fill.itemValue() != null && container.is(fill.itemValue())) {
                    return base;
                }
            }
        }
        return null;
    }

    private void empty() {
        this.base = null;
        this.liquid = 0;
        this.course.reset(0, 0);
        this.steps.clear();
        this.reached.clear();
        this.ruined = false;
        this.recorded = false;
    }

    // ====================== Brewing ======================

    /** Whether the stack goes in as an ingredient: an alchemical ingredient or a drift reagent. */
    public static boolean isIngredient(ItemStack stack) {
        return stack.getItem() instanceof ItemIngredient || VanillaIngredients.driftOf(stack) != null;
    }

    /**
     * Puts one of the stack in: an ingredient onto the course, or a modifier. An imbuement is refused when one
     * already in names the same kind of place.
     *
     * @return whether it went in
     */
    public boolean add(ItemStack stack) {
        // Nothing goes in while the cauldron is empty.
        if (this.base == null) {
            return false;
        }
        if (isIngredient(stack)) {
            this.course.add(stack);
            this.steps.add("+" + written(stack));
        } else {
            BrewModifiers modifier = BrewModifiers.of(stack);
            if (modifier == null) {
                return false;
            }
            String step = switch (modifier) {
                case REDSTONE -> "*";
                case GUNPOWDER -> "^";
                case GLOWSTONE -> "#";
                case IMBUEMENT -> Imbuements.of(stack).step();
            };
            // A modifier is refused only when this step and an earlier one both parse as
            // imbuements that clash. A step that does not parse as an imbuement is never refused.
            Imbuements.Attuner attuner = Imbuements.parse(step);
            for (String earlier : this.steps) {
                Imbuements.Attuner other = Imbuements.parse(earlier);
                if (attuner != null && other != null && attuner.clashes(other)) {
                    return false;
                }
            }
            this.steps.add(step);
        }
        sync();
        return true;
    }

    /** An ingredient as a recipe writes it: its item id, then its treatment when it had any. */
    private static String written(ItemStack stack) {
        List<String> treatment = new ArrayList<>();
        // The treatments are always written in the order crush, trim, rotation, so equal
        // treatments give equal strings. For example, an ingredient crushed twice, untrimmed and
        // unturned is written as its id followed by "[crush=2]".
        if (ItemIngredient.crushOf(stack) != 0) {
            treatment.add("crush=" + ItemIngredient.crushOf(stack));
        }
        if (ItemIngredient.trimOf(stack) != 0) {
            treatment.add("trim=" + ItemIngredient.trimOf(stack));
        }
        if (ItemIngredient.rotationOf(stack) != 0) {
            treatment.add("rotation=" + ItemIngredient.rotationOf(stack));
        }
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        return treatment.isEmpty() ? id : id + "[" + String.join(",", treatment) + "]";
    }

    /** Stirs {@code count} times, finely or fully; stirs in a row are written as one step. */
    public void stir(boolean fine, int count) {
        if (this.base == null) {
            return;
        }
        int stirred = 0;
        // The loop stops early once nothing is left to stir, and only stirs that moved the brew
        // are counted.
        for (int i = 0; i < count && this.course.canStir(); i++) {
            if (this.course.stir(map(), fine ? FINE_STIR : STIR, this::arrive)) {
                stirred++;
            }
        }
        // No step is written when nothing moved.
        if (stirred == 0) {
            return;
        }
        String marker = fine ? "-" : "~";
        int last = this.steps.size() - 1;
        // For example, a last step of "~2" followed by three more full stirs becomes "~5". A fine
        // stir after "~2" starts a new "-" step instead.
        if (last >= 0 && this.steps.get(last).startsWith(marker)) {
            stirred += Integer.parseInt(this.steps.remove(last).substring(1));
        }
        this.steps.add(marker + stirred);
        sync();
    }

    /** A landed leg reaches the effects near where it ends; one that ran over the rim ruins the brew. */
    private boolean arrive(BrewCourse.Arrival arrival) {
        // Only the end point of the leg decides which effects are reached.
        List<PathPoint> points = arrival.path().points();
        if (arrival.path().dead()) {
            // A ruined brew stays ruined until the cauldron is emptied.
            this.ruined = true;
        } else {
            this.reached.addAll(map().reachedAt(points.get(points.size() - 1)));
        }
        return true;
    }

    /**
     * Takes the planned ingredient at {@code plannedIndex} back out, with its step.
     *
     * @return the ingredient, or empty when it cannot be taken out
     */
    public ItemStack remove(int plannedIndex) {
        // The planned entries are the last ones added, so their steps are the last ingredient steps.
        int step = -1;
        // This is worked out before course.remove, which changes planned(). For example, with 3
        // ingredient steps of which 2 are planned, index 0 gives toSkip 1, so the second "+" step
        // is the one removed.
        int toSkip = ingredients().size() - this.course.planned() + plannedIndex;
        ItemStack removed = this.course.remove(plannedIndex);
        if (removed.isEmpty()) {
            return removed;
        }
        // The loop walks until toSkip + 1 ingredient steps have been passed, which leaves step on
        // the one to remove.
        while (toSkip >= 0) {
            if (this.steps.get(++step).startsWith("+")) {
                toSkip--;
            }
        }
        this.steps.remove(step);
        sync();
        return removed;
    }

    // ====================== Bottling ======================

    /** Whether a bottle can be drawn: liquid, an ingredient in, and nothing left to stir. */
    public boolean holdsFinishedBrew() {
        // At least one ingredient is needed, so the plain base cannot be bottled.
        return this.liquid > 0 && !ingredients().isEmpty() && !this.course.canStir();
    }

    /** Whether the stack is an empty vessel a brew is bottled into. */
    public static boolean isEmptyVessel(ItemStack stack) {
        return stack.is(Items.GLASS_BOTTLE) || stack.getItem() instanceof ItemPotionGlass;
    }

    /**
     * Draws one bottle of the finished brew in the vessel's glass; the last one empties the cauldron. The vessel
     * stack is left as it is.
     */
    public ItemStack bottle(ItemStack vessel) {
        // Gunpowder anywhere in the steps makes the bottle a splash potion.
        ItemStack potion = new ItemStack(this.steps.contains("^") ? Items.SPLASH_POTION : Items.POTION);
        if (this.ruined) {
            // A ruined brew carries no effects and no colour of its own.
            PotionStacks.apply(potion, PotionRegistry.RUINED, List.of(), null);
        } else {
            PotionStacks.apply(potion, PotionRegistry.ALCHEMICAL, effects(), liquidColor());
        }
        if (this.steps.contains("#")) {
            PotionStacks.glint(potion);
        }
        PotionGlasses.apply(potion, PotionGlasses.of(vessel));
        // The last bottle empties everything, so the next fill starts a fresh brew with recorded
        // reset.
        if (--this.liquid == 0) {
            empty();
        }
        sync();
        return potion;
    }

    /**
     * A player's bottling: their guides note the world rules the brew ran into, and the first bottle offers its
     * recipe to the guides they carry and those on desks nearby.
     */
    public ItemStack bottle(Player player, ItemStack vessel) {
        GuideShelf shelf = GuideShelf.around(player, this.level, this.worldPosition);
        WorldEffects.Imbued imbued = imbued();
        Set<String> before = WorldEffects.notesOf(player);
        // A ruined brew notes and reveals nothing.
        for (PotionEnum potion : this.ruined ? Set.<PotionEnum>of() : this.reached) {
            if (WorldEffects.dormant(potion, this.level, this.worldPosition, imbued)) {
                WorldEffects.note(player, potion);
            } else {
                WorldEffects.reveal(player, potion, levelOf(potion, imbued));
            }
        }
        // Only notes gained by this bottling are announced.
        Component news = WorldEffects.newsOf(before, WorldEffects.notesOf(player));
        if (news != null) {
            notify(player, Component.translatable("alchemia.cauldron.noted", news));
        }
        if (!this.recorded) {
            this.recorded = true;
            // A ruined brew is recorded as null.
            BrewRecipeBook.Recorded result = BrewRecipeBook.record(shelf, this.ruined ? null : brewed());
            // Only these two outcomes are announced; the others pass silently.
            if (result == BrewRecipeBook.Recorded.DUPLICATE || result == BrewRecipeBook.Recorded.NO_PAGES) {
                notify(player, Component.translatable("alchemia.cauldron." + result.name().toLowerCase(Locale.ROOT)));
            }
        }
        shelf.settle(this.worldPosition);
        // Bottling comes last because the final bottle empties the cauldron, and brewed() above
        // needs the base and steps still in place.
        return bottle(vessel);
    }

    // ====================== Replaying ======================

    /**
     * Brews a written recipe again from the player's inventory, step by step, in a cauldron freshly filled with the
     * recipe's base. Nothing is taken unless the player holds everything the recipe needs; a blank page does nothing.
     */
    public InteractionResult replay(Player player, @Nullable BrewRecipe recipe) {
        if (recipe == null) {
            return InteractionResult.PASS;
        }
        // Replaying needs a cauldron freshly filled with the recipe's own base and no steps taken
        // yet.
        if (this.liquid == 0 || !recipe.brewBase().equals(this.base) || !this.steps.isEmpty()) {
            notify(player, Component.translatable("alchemia.cauldron.replay.unready", recipe.brewBase().displayName()));
            return InteractionResult.FAIL;
        }
        Inventory inventory = player.getInventory();
        List<ItemStack> added = new ArrayList<>();
        List<Integer> from = new ArrayList<>();
        for (String step : recipe.steps()) {
            ItemStack wanted = needed(step);
            if (wanted == null) {
                continue;
            }
            // A player with infinite materials gives up nothing; the wanted stack itself goes in.
            if (player.hasInfiniteMaterials()) {
                added.add(wanted);
                continue;
            }
            int slot = slotOf(player, step, wanted);
            if (slot < 0) {
                // What was taken so far goes back onto the stacks it came from.
                for (int taken : from) {
                    inventory.getItem(taken).grow(1);
                }
                notify(player, Component.translatable("alchemia.cauldron.replay.missing", wanted.getHoverName()));
                return InteractionResult.FAIL;
            }
            // Items are taken one at a time, and each slot is remembered so a later miss can grow
            // it back.
            added.add(inventory.getItem(slot).split(1));
            from.add(slot);
        }
        // The second pass replays the steps in recipe order; added holds the taken stacks in the
        // same order as the steps that needed them.
        int next = 0;
        for (String step : recipe.steps()) {
            switch (step.isEmpty() ? ' ' : step.charAt(0)) {
                // An unreadable count gives 0, which stirs nothing.
                case '~' -> stir(false, stirs(step));
                case '-' -> stir(true, stirs(step));
                case '+', '#', '*', '^', '%' -> add(added.get(next++));
                // Any other step, such as the "!" end mark, does nothing here.
                default -> { }
            }
        }
        return InteractionResult.SUCCESS;
    }

    /** What a step takes from the inventory, or null for a step that takes nothing. */
    private static @Nullable ItemStack needed(String step) {
        if (step.isEmpty()) {
            return null;
        }
        return switch (step.charAt(0)) {
            case '+' -> BrewRecipe.stackFor(step.substring(1));
            case '#' -> new ItemStack(Items.GLOWSTONE_DUST);
            case '*' -> new ItemStack(Items.REDSTONE);
            case '^' -> new ItemStack(Items.GUNPOWDER);
            case '%' -> {
                Imbuements.Attuner attuner = Imbuements.parse(step);
                yield attuner == null ? null : attuner.stack();
            }
            default -> null;
        };
    }

    /** The slot holding what a step takes: an imbuement of its kind, or the same item with the same treatment. */
    private static int slotOf(Player player, String step, ItemStack wanted) {
        // Imbuement steps are searched by kind; any other step matches item and components
        // exactly, so the treatment must match too.
        Imbuements.Attuner attuner = step.charAt(0) == '%' ? Imbuements.parse(step) : null;
        if (attuner != null) {
            return Imbuements.slotOf(player, attuner);
        }
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack held = inventory.getItem(slot);
            // An empty wanted stack never matches a slot, so that step counts as missing.
            if (!held.isEmpty() && !wanted.isEmpty() && ItemStack.isSameItemSameComponents(held, wanted)) {
                return slot;
            }
        }
        return -1;
    }

    private static int stirs(String step) {
        try {
            return Integer.parseInt(step.substring(1));
        } catch (NumberFormatException unreadable) {
            return 0;
        }
    }

    private static void notify(Player player, Component message) {
        // Only a server player is sent the message; on the client nothing is shown.
        if (player instanceof ServerPlayer server) {
            server.sendOverlayMessage(message);
        }
    }

    // ====================== Saving ======================

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Each missing key falls back to the value of an empty, fresh cauldron.
        this.base = input.read("Base", Codec.STRING).map(BrewBases::byId).orElse(null);
        this.liquid = input.read("Liquid", Codec.INT).orElse(0);
        this.course.restore(
                input.read("OriginX", Codec.DOUBLE).orElse(0.0),
                input.read("OriginY", Codec.DOUBLE).orElse(0.0),
                input.read("Entries", ItemStack.CODEC.listOf()).orElse(List.of()),
                input.read("Anchors", Codec.INT.listOf()).orElse(List.of()),
                input.read("AnchorFrom", Codec.DOUBLE.listOf()).orElse(List.of()),
                input.read("Walked", Codec.INT).orElse(0),
                input.read("Stirred", Codec.DOUBLE).orElse(0.0));
        this.steps.clear();
        this.steps.addAll(input.read("Steps", Codec.STRING.listOf()).orElse(List.of()));
        this.reached.clear();
        for (String name : input.read("Reached", Codec.STRING.listOf()).orElse(List.of())) {
            // Names that no longer resolve to an effect are dropped.
            PotionEnum potion = RecipeDiscovery.byName(name);
            if (potion != null) {
                this.reached.add(potion);
            }
        }
        this.ruined = input.read("Ruined", Codec.BOOL).orElse(false);
        this.recorded = input.read("Recorded", Codec.BOOL).orElse(false);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // No Base key is written while the cauldron is empty, so loading reads null.
        if (this.base != null) {
            output.store("Base", Codec.STRING, this.base.id());
        }
        output.store("Liquid", Codec.INT, this.liquid);
        output.store("OriginX", Codec.DOUBLE, this.course.originX());
        output.store("OriginY", Codec.DOUBLE, this.course.originY());
        output.store("Entries", ItemStack.CODEC.listOf(), this.course.entries());
        output.store("Anchors", Codec.INT.listOf(), this.course.anchors());
        output.store("AnchorFrom", Codec.DOUBLE.listOf(), this.course.anchorFrom());
        // These keys must match the ones loadAdditional reads, even where they differ from the
        // accessor names.
        output.store("Walked", Codec.INT, this.course.spent());
        output.store("Stirred", Codec.DOUBLE, this.course.progress());
        output.store("Steps", Codec.STRING.listOf(), this.steps);
        output.store("Reached", Codec.STRING.listOf(), this.reached.stream().map(PotionEnum::name).toList());
        output.store("Ruined", Codec.BOOL, this.ruined);
        output.store("Recorded", Codec.BOOL, this.recorded);
    }
}
