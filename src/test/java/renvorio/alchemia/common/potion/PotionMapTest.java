/*
 * Checks how a brewing course turns added stacks into route legs across the default base's potion
 * map, and how it walks them by stirring. course() feeds stacks in order, legs() plans them,
 * stir() advances a given number of stirs and calls back on each arrival, and adding a stack
 * mid-leg replans the running leg from the current position.
 */
package renvorio.alchemia.common.potion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.common.items.helper.PathPoint;
import renvorio.alchemia.common.potion.PotionMap.RouteLeg;
import renvorio.alchemia.registration.registers.ItemRegistry;

class PotionMapTest {
    @TempDir
    Path folder;

    /**
     * Rebuilt before every test from the default base after a fresh game start.
     */
    private PotionMap map;

    @BeforeEach
    void start() {
        Launch.start(folder, "world", 1).stop();
        map = PotionMap.get(BrewBases.defaultBase());
    }

    /**
     * One stack of the item registered under the ingredient's registry name.
     */
    private static ItemStack stack(Ingredients ingredient) {
        return new ItemStack(ItemRegistry.getItemFromRegistry(ingredient.getRegistryName()));
    }

    private static BrewCourse course(ItemStack... stacks) {
        // The course starts at 0, 0 and takes the stacks in the order given, so leg order follows
        // argument order.
        BrewCourse course = new BrewCourse(0, 0);
        for (ItemStack stack : stacks) {
            course.add(stack);
        }
        return course;
    }

    @Test
    void twoIngredientsRouteTwoLegsInOrderEachFromTheLastOnesEnd() {
        List<RouteLeg> legs = course(stack(Ingredients.Featherbloom), stack(Ingredients.Firebell)).legs(map);

        assertEquals(2, legs.size());
        assertSame(stack(Ingredients.Featherbloom).getItem(), legs.get(0).stack().getItem());
        assertSame(stack(Ingredients.Firebell).getItem(), legs.get(1).stack().getItem());
        List<PathPoint> first = legs.get(0).path().points();
        assertEquals(PathPoint.ORIGIN, first.get(0));
        // Legs chain: the second starts exactly where the first ends.
        assertEquals(first.get(first.size() - 1), legs.get(1).path().points().get(0));
        assertTrue(legs.get(0).path().length() > 0 && legs.get(1).path().length() > 0);
    }

    @Test
    void stirringWalksBothLegsAndReportsEachArrival() {
        BrewCourse course = course(stack(Ingredients.Featherbloom), stack(Ingredients.Firebell));
        List<Item> arrived = new ArrayList<>();

        // Four stirs per call until nothing is left; arrivals must come in the order the stacks
        // were added, each one once.
        while (course.canStir()) {
            course.stir(map, 4, arrival -> arrived.add(arrival.stack().getItem()));
        }

        assertEquals(List.of(stack(Ingredients.Featherbloom).getItem(), stack(Ingredients.Firebell).getItem()), arrived);
    }

    @Test
    void aLureAddedMidLegBendsTheRestOfTheRunningLeg() {
        BrewCourse course = course(stack(Ingredients.Featherbloom), stack(Ingredients.Firebell));
        // Eight stirs put the course partway along the first leg before the lure is added.
        course.stir(map, 8, arrival -> true);
        PathPoint here = course.position(map);
        List<PathPoint> before = course.current(map).path().points();

        // A ghast tear added now is expected to replan only the leg in progress.
        course.add(new ItemStack(Items.GHAST_TEAR));
        List<PathPoint> after = course.current(map).path().points();

        // The replanned leg counts its stirs from zero, ends somewhere else, and starts from the
        // point already reached, to within 1e-9.
        assertEquals(0, course.spent());
        assertNotEquals(before.get(before.size() - 1), after.get(after.size() - 1));
        assertEquals(0, here.distanceTo(course.position(map)), 1e-9);
    }

    @Test
    void aTeleportingLegStirsTeleportStirWhateverItsLength() {
        BrewCourse course = course(stack(Ingredients.Fire_Citrine));
        assertTrue(course.current(map).path().teleport());
        // The teleport leg's geometric length differs from TELEPORT_STIR, so the stir counts below
        // show that the fixed cost is used.
        assertNotEquals(BrewCourse.TELEPORT_STIR, course.current(map).path().length(), 1e-6);
        List<Item> arrived = new ArrayList<>();

        // One stir short of TELEPORT_STIR gives no arrival; the next single stir completes the leg
        // and leaves nothing to stir.
        course.stir(map, BrewCourse.TELEPORT_STIR - 1, arrival -> arrived.add(arrival.stack().getItem()));
        assertTrue(arrived.isEmpty());
        course.stir(map, 1, arrival -> arrived.add(arrival.stack().getItem()));

        assertEquals(1, arrived.size());
        assertFalse(course.canStir());
    }
}
