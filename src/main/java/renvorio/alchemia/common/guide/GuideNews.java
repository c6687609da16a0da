package renvorio.alchemia.common.guide;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.common.network.NetworkHandler;
import renvorio.alchemia.common.network.packets.PacketDiscovery;
import renvorio.alchemia.common.potion.BrewRecipe;
import renvorio.alchemia.common.potion.BrewRecipeBook;
import renvorio.alchemia.common.potion.IngredientDiscovery;
import renvorio.alchemia.common.potion.PotionEnum;
import renvorio.alchemia.common.potion.RecipeDiscovery;
import renvorio.alchemia.common.potion.WorldEffects;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Works out what a Codex has just learned and tells the player by toast.
 */
public final class GuideNews {

    /**
     * How often, in ticks, the player's inventory is searched for ingredients the carried guide
     * has not yet written down.
     */
    private static final int CARRIED_EVERY = 20;

    /**
     * How often, in ticks, nearby guides are checked when the player carries none.
     */
    private static final int DESK_EVERY = 100;

    private GuideNews() {
    }

    /**
     * What a guide knew when the snapshot was taken.
     */
    public record Snapshot(
            ItemStack guide,
            Set<String> ingredients,
            Set<String> effects,
            Set<String> notes,
            Set<String> recipes,
            Set<String> opus) {

        /** A snapshot of the first guide given, or null if there is none. */
        public static @Nullable Snapshot of(Iterable<ItemStack> guides) {
            // Only the first guide is taken; any others are ignored.
            var iterator = guides.iterator();
            if (!iterator.hasNext()) {
                return null;
            }

            ItemStack guide = iterator.next();
            // Sets are copied now, so later learning on the same stack shows up as a difference in
            // news().
            return new Snapshot(
                    guide,
                    Set.copyOf(IngredientDiscovery.stored(guide)),
                    Set.copyOf(RecipeDiscovery.stored(guide)),
                    Set.copyOf(WorldEffects.notesIn(guide)),
                    recipeIds(guide),
                    Set.copyOf(GreatWork.stored(guide)));
        }

        /** Everything that is in {@code guide} now and was not in this snapshot. */
        public List<Entry> news() {
            List<Entry> news = new ArrayList<>();

            // Iterates what the guide holds now and skips what the snapshot already had.
            for (String key : IngredientDiscovery.stored(guide)) {
                if (ingredients.contains(key)) continue;

                ingredientEntry(key, news);
            }

            // Effects announced here are not announced again as secrets below.
            Set<PotionEnum> announced = EnumSet.noneOf(PotionEnum.class);

            for (String name : RecipeDiscovery.stored(guide)) {
                PotionEnum effect = RecipeDiscovery.byName(name);
                // Names that resolve to no effect are dropped silently.
                if (effects.contains(name) || effect == null) continue;
                announced.add(effect);

                news.add(new Entry(Kind.EFFECT, name, ItemStack.EMPTY,
                        effect.getEffect().value().getDisplayName()));
            }

            // A linked set keeps secrets in note order and announces each effect once even when
            // several new notes point to it.
            Set<PotionEnum> hidden = new LinkedHashSet<>();
            for (String mark : WorldEffects.notesIn(guide)) {
                if (notes.contains(mark)) continue;

                PotionEnum secret = WorldEffects.recipeOfMark(mark);
                if (secret != null && !announced.contains(secret)) hidden.add(secret);
            }

            Set<PotionEnum> accepted = RecipeDiscovery.knownTo(guide);
            for (PotionEnum secret : hidden) {
                // A secret whose effect the guide has not yet accepted is shown under a generic
                // unknown name.
                Component name = accepted.contains(secret)
                        ? secret.getEffect().value().getDisplayName()
                        : Component.translatable("alchemia.toast.unknown_effect");

                news.add(new Entry(Kind.SECRET, secret.name(), ItemStack.EMPTY, name));
            }

            for (BrewRecipe recipe : BrewRecipeBook.recipes(guide)) {
                if (recipes.contains(recipe.id())) continue;

                news.add(new Entry(Kind.RECIPE, recipe.id(), potionIcon(recipe), recipe.displayName()));
            }

            for (String name : GreatWork.stored(guide)) {
                MagnumOpus.Stage stage = GreatWork.byName(name);
                // Stored names that are not stages are not announced.
                if (opus.contains(name) || stage == null) continue;

                ItemStack result = GreatWork.result(stage);
                news.add(new Entry(Kind.OPUS, name, result, result.getHoverName()));
            }

            return news;
        }
    }

    /**
     * Announce everything the guide knows now and did not know when {@code before} was taken.
     */
    public static void announce(@Nullable Player player, @Nullable Snapshot before) {
        // Only a server player receives the packet; client calls and missing snapshots do nothing.
        if (!(player instanceof ServerPlayer server) || before == null) {
            return;
        }

        List<Entry> news = before.news();
        // Mastery is checked only when something new was learned.
        if (news.isEmpty()) {
            return;
        }

        NetworkHandler.sendToPlayer(new PacketDiscovery(news), server);
        GuideMastery.check(server, before.guide());
    }

    /**
     * Take up whatever is in {@code guide}, and tell {@code player} what that was.
     */
    public static void survey(Player player, ItemStack guide) {
        // Only announced when this is the first guide the player carries.
        List<ItemStack> held = RecipeDiscovery.guidesOf(player);
        // Compared by reference: a snapshot is taken only when this very stack is the player's
        // first guide.
        Snapshot before = held.isEmpty() || held.getFirst() != guide ? null : Snapshot.of(List.of(guide));

        IngredientDiscovery.survey(player, guide);
        announce(player, before);
    }

    /**
     * Teaches the guides around the player the ingredients the player is carrying.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Runs server-side on every CARRIED_EVERY-th tick only, for example ticks 0, 20, 40.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % CARRIED_EVERY != 0) {
            return;
        }

        Set<String> carried = heldKeys(player);
        if (carried.isEmpty()) {
            return;
        }

        List<ItemStack> book = RecipeDiscovery.guidesOf(player);
        // With no guide carried the check drops to every DESK_EVERY ticks; 100 is a multiple of
        // 20, so it lands on a tick already let through.
        if (book.isEmpty()) {
            // No guide carried: look around less often.
            if (player.tickCount % DESK_EVERY != 0) {
                return;
            }
        } else if (IngredientDiscovery.stored(book.getFirst()).containsAll(carried)) {
            return;
        }

        GuideShelf shelf = GuideShelf.around(player, player.level(), player.blockPosition());
        if (shelf.isEmpty()) {
            return;
        }

        for (ItemStack codex : shelf) {
            IngredientDiscovery.learnKeys(codex, carried);
        }

        // Called only after nearby guides have been taught.
        shelf.settle(player.blockPosition());
    }

    private static Set<String> heldKeys(Player player) {
        Set<String> keys = new LinkedHashSet<>();

        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            // Empty slots are skipped, and stacks with no ingredient key add nothing.
            if (stack.isEmpty()) continue;

            String key = IngredientDiscovery.keyOf(stack);
            if (key != null) keys.add(key);
        }

        return keys;
    }

    /** Adds an entry for an ingredient or reagent key; unknown keys add nothing. */
    private static void ingredientEntry(String key, List<Entry> news) {
        // Ingredients are tried before reagents, so a key that is both is announced as an
        // ingredient.
        Ingredients ingredient = IngredientDiscovery.byName(key);
        if (ingredient != null) {
            ItemStack icon = new ItemStack(ItemRegistry.getItemFromRegistry(ingredient.getRegistryName()));
            news.add(new Entry(Kind.INGREDIENT, key, icon, icon.getHoverName()));
            return;
        }

        Item reagent = IngredientDiscovery.reagentByKey(key);
        if (reagent == null) {
            return;
        }

        ItemStack icon = new ItemStack(reagent);
        news.add(new Entry(Kind.REAGENT, key, icon, icon.getHoverName()));
    }

    private static Set<String> recipeIds(ItemStack guide) {
        Set<String> ids = new LinkedHashSet<>();
        for (BrewRecipe recipe : BrewRecipeBook.recipes(guide)) {
            ids.add(recipe.id());
        }
        return ids;
    }

    /**
     * The potion a recipe page is shown with: splash for a {@code ^} step, tinted by its effects,
     * with a glint for a {@code #} step.
     */
    public static ItemStack potionIcon(BrewRecipe recipe) {
        // A recipe with a throw step is shown as a splash potion.
        boolean thrown = recipe.steps().contains("^");
        ItemStack icon = new ItemStack(thrown ? Items.SPLASH_POTION : Items.POTION);

        icon.set(DataComponents.POTION_CONTENTS, new PotionContents(
                Optional.empty(),
                Optional.of(colourOf(recipe)),
                List.of(),
                Optional.empty()));

        if (recipe.steps().contains("#")) {
            icon.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }

        return icon;
    }

    /**
     * The mean of the colours of at most three of the effects it brews.
     */
    private static int colourOf(BrewRecipe recipe) {
        int r = 0;
        int g = 0;
        int b = 0;
        int counted = 0;

        for (BrewRecipe.BrewEffect effect : recipe.effects()) {
            PotionEnum brewed = effect.asPotion();
            // Effects after the third are skipped.
            if (brewed == null || counted == 3) continue;

            int colour = brewed.getEffect().value().getColor();
            // Splits the packed 0xRRGGBB colour into channels; for example 0x336699 gives 51, 102,
            // 153.
            r += (colour >> 16) & 0xFF;
            g += (colour >> 8) & 0xFF;
            b += colour & 0xFF;
            counted++;
        }

        // With no effect to average there is nothing to divide by, so a fixed colour is used.
        if (counted == 0) {
            // No effect to colour by.
            return PotionContents.BASE_COLOR;
        }
        // Each channel is averaged with integer division; for example red 255 and 0 give 127.
        return (r / counted) << 16 | (g / counted) << 8 | b / counted;
    }

    public enum Kind {
        INGREDIENT,

        REAGENT,

        EFFECT,

        SECRET,

        RECIPE,

        OPUS;

        /**
         * Encoded by ordinal, so reordering or inserting constants changes what earlier encodings
         * decode to.
         */
        public static final StreamCodec<ByteBuf, Kind> STREAM_CODEC =
                ByteBufCodecs.idMapper(i -> Kind.values()[i], Kind::ordinal);
    }

    /**
     * One thing learned, and enough to say what it was.
     */
    public record Entry(Kind kind, String key, ItemStack icon, Component name) {

        public static final StreamCodec<RegistryFriendlyByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                Kind.STREAM_CODEC,
                Entry::kind,
                ByteBufCodecs.STRING_UTF8,
                Entry::key,
                ItemStack.OPTIONAL_STREAM_CODEC,
                Entry::icon,
                ComponentSerialization.STREAM_CODEC,
                Entry::name,
                Entry::new);
    }
}
