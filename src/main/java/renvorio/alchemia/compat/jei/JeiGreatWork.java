/*
 * Keeps JEI's Alchemy Machine recipe list matched to the Magnum Opus stages whose results the
 * player has discovered. attach resets all tracking and registers a client tick listener once;
 * every few ticks refresh compares the stored Great Work stages and the MagnumOpus generation
 * against the last snapshot. When either differs, it rebuilds the wanted entries and diffs them
 * against the sets added and shown. Entries are added to JEI only once and are hidden or unhidden
 * after that. detach drops the runtime, so ticks do nothing until the next attach.
 */
package renvorio.alchemia.compat.jei;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.runtime.IJeiRuntime;

import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.guide.GreatWork;
import renvorio.alchemia.common.potion.RecipeDiscovery;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jspecify.annotations.Nullable;

/**
 * Tells JEI about Magnum Opus stages as the player discovers their results.
 * Checked every few client ticks, and JEI is only touched when the stages or
 * the discovered results actually changed.
 */
final class JeiGreatWork {

    /**
     * Counted against the player's own tickCount, so a refresh is tried when tickCount is a
     * multiple of 10.
     */
    private static final int CHECK_TICKS = 10;

    private static @Nullable IJeiRuntime runtime;
    private static boolean listening;

    /**
     * Every entry ever passed to addRecipes for the current runtime; JEI keeps these, so they are
     * later only hidden or unhidden.
     */
    private static final Set<AlchemyMachineRecipeCategory.Entry> added = new HashSet<>();
    /**
     * The subset of added that is currently visible in JEI.
     */
    private static final Set<AlchemyMachineRecipeCategory.Entry> shown = new HashSet<>();
    /**
     * The last seen MagnumOpus generation and discovered set; -1 and null make the first refresh
     * after attach always do its work, since now.equals(null) is false.
     */
    private static int generation = -1;
    private static @Nullable Set<String> known;

    private JeiGreatWork() {}

    static void attach(IJeiRuntime available) {
        runtime = available;
        added.clear();
        shown.clear();
        generation = -1;
        known = null;
        // The listener is registered only once for the whole session, even across repeated attach
        // calls; onTick checks runtime, so it is idle while detached.
        if (!listening) {
            NeoForge.EVENT_BUS.addListener(JeiGreatWork::onTick);
            listening = true;
        }
        refresh();
    }

    static void detach() {
        runtime = null;
        added.clear();
        shown.clear();
    }

    private static void onTick(ClientTickEvent.Post event) {
        Player player = Minecraft.getInstance().player;
        // A null player means no world is loaded, so there is nothing to discover yet.
        if (runtime == null || player == null || player.tickCount % CHECK_TICKS != 0) return;
        refresh();
    }

    /** Every stage stored in a Great Work the player holds. */
    private static Set<String> discovered(@Nullable Player player) {
        Set<String> stages = new HashSet<>();
        for (ItemStack guide : RecipeDiscovery.guidesOf(player)) {
            stages.addAll(GreatWork.stored(guide));
        }
        return stages;
    }

    /** Brings JEI in line with what is discovered: stages gained are added, a stage forgotten is hidden. */
    private static void refresh() {
        IJeiRuntime jei = runtime;
        if (jei == null) return;

        Set<String> now = discovered(Minecraft.getInstance().player);
        int current = MagnumOpus.generation();
        // Skips all JEI calls when neither the recipe set nor the player's discoveries changed
        // since the last pass.
        if (current == generation && now.equals(known)) return;
        generation = current;
        known = now;

        List<AlchemyMachineRecipeCategory.Entry> wanted = new ArrayList<>();
        List<String> hidden = new ArrayList<>();
        for (MagnumOpus.Stage stage : MagnumOpus.stages()) {
            if (now.contains(stage.result())) {
                wanted.add(AlchemyMachineRecipeCategory.Entry.known(stage));
            } else {
                hidden.add(stage.result());
            }
        }
        // Every undiscovered result is grouped into a single placeholder entry rather than one per
        // stage.
        if (!hidden.isEmpty()) {
            wanted.add(AlchemyMachineRecipeCategory.Entry.undiscovered(hidden));
        }

        IRecipeManager manager = jei.getRecipeManager();

        // Entries are matched with contains, so hide, add and unhide rely on how Entry defines
        // equality; a rebuilt Entry that equals an old one counts as the same recipe.
        var hide = new ArrayList<AlchemyMachineRecipeCategory.Entry>();
        for (AlchemyMachineRecipeCategory.Entry entry : shown) {
            if (!wanted.contains(entry)) hide.add(entry);
        }
        if (!hide.isEmpty()) {
            manager.hideRecipes(AlchemyMachineRecipeCategory.TYPE, hide);
            // Removed from shown but kept in added, so if the player discovers it again it goes to
            // back and is unhidden instead of added twice.
            hide.forEach(shown::remove);
        }

        // Added once and toggled after that
        List<AlchemyMachineRecipeCategory.Entry> fresh = new ArrayList<>();
        List<AlchemyMachineRecipeCategory.Entry> back = new ArrayList<>();
        // Example: a known stage hidden after its guide is dropped is in added but not shown, so
        // it goes to back; a stage seen for the first time is not in added, so it goes to fresh.
        for (AlchemyMachineRecipeCategory.Entry entry : wanted) {
            if (!added.contains(entry)) fresh.add(entry);
            else if (!shown.contains(entry)) back.add(entry);
        }
        if (!fresh.isEmpty()) {
            manager.addRecipes(AlchemyMachineRecipeCategory.TYPE, fresh);
            added.addAll(fresh);
        }
        if (!back.isEmpty()) manager.unhideRecipes(AlchemyMachineRecipeCategory.TYPE, back);

        shown.addAll(fresh);
        shown.addAll(back);
    }
}
