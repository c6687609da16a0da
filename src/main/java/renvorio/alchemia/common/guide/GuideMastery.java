/*
 * Measures how complete a Codex is and grants the matching advancements. Four flags compare the
 * Codex's known effects, world notes, found ingredients and Magnum Opus stages with their totals,
 * and a fifth advancement needs all four. Award looks each advancement up by path in the alchemia
 * namespace and grants one named criterion, only when its flag holds and it is not yet done.
 */
package renvorio.alchemia.common.guide;

import java.util.EnumSet;
import java.util.Set;

import renvorio.alchemia.common.potion.BrewBase;
import renvorio.alchemia.common.potion.BrewBases;
import renvorio.alchemia.common.potion.IngredientDiscovery;
import renvorio.alchemia.common.potion.PotionEnum;
import renvorio.alchemia.common.potion.RecipeDiscovery;
import renvorio.alchemia.common.potion.WorldEffects;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Checks the player's Codex and awards the matching completion advancements.
 */
public final class GuideMastery {

    private static final String CRITERION = "unlocked";

    private GuideMastery() {
    }

    public static void check(ServerPlayer player, ItemStack guide) {
        Set<PotionEnum> total = brewable();
        // Measured against only the potions some base allows, so a potion no base can brew never
        // blocks all_effects.
        boolean allEffects = RecipeDiscovery.knownTo(guide).containsAll(total);
        boolean allNotes = WorldEffects.notesIn(guide).containsAll(WorldEffects.allMarks());
        // Uses >= rather than ==, so a count above its total still passes.
        boolean allReagents = IngredientDiscovery.found(guide) >= IngredientDiscovery.totalAll();
        boolean allStages = GreatWork.known(guide) >= GreatWork.total();

        award(player, "all_effects", allEffects);
        award(player, "all_secrets", allNotes);
        award(player, "all_ingredients", allReagents);
        award(player, "all_stages", allStages);
        award(player, "complete_guide", allEffects && allNotes && allReagents && allStages);
    }

    /**
     * A potion counts once at least one base allows it; the break skips the remaining bases.
     */
    private static Set<PotionEnum> brewable() {
        Set<PotionEnum> result = EnumSet.noneOf(PotionEnum.class);
        for (PotionEnum potion : PotionEnum.values()) {
            for (BrewBase base : BrewBases.values()) {
                if (base.allows(potion)) {
                    result.add(potion);
                    break;
                }
            }
        }
        return result;
    }

    private static void award(ServerPlayer player, String advancement, boolean condition) {
        // A false flag grants nothing and never takes back an advancement already earned.
        if (!condition) return;

        var server = player.level().getServer();
        if (server == null) return;

        AdvancementHolder holder = server.getAdvancements()
                .get(Identifier.fromNamespaceAndPath("alchemia", advancement));
        // An advancement id with no loaded advancement is skipped, and one already done is not
        // granted again.
        if (holder != null && !player.getAdvancements().getOrStartProgress(holder).isDone()) {
            player.getAdvancements().award(holder, CRITERION);
        }
    }
}
