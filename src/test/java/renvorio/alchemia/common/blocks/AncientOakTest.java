/*
 * Tests the ancient oak. Each test launches its own game and stops it at the end. plant lays grass
 * under a 2x2 patch and puts the sapling on that patch's north-west corner. The tests cover:
 * random ticks growing the sapling into a 2x2 trunk; stone overhead stopping growth even after
 * bone meal; every wood-family name having a matching block item; the fire odds registered for
 * logs, planks and leaves; and an axe stripping a log while keeping its axis and dropping bark
 * that records the biome.
 */
package renvorio.alchemia.common.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.items.ItemBark;

class AncientOakTest {
    @TempDir
    Path folder;

    /**
     * The trunk covers x 0–1 and z 0–1 from here, so the sapling sits on the lowest-x, lowest-z
     * corner, which is the north-west.
     */
    private static final BlockPos SAPLING = new BlockPos(0, 64, 0);

    /** Grass under the four columns of the 2x2 trunk, and the sapling on its north-west corner. */
    private static BlockState plant(ServerLevel level) {
        // The four grass blocks at y 63 under the trunk's columns.
        for (int dx = 0; dx <= 1; dx++) {
            for (int dz = 0; dz <= 1; dz++) {
                level.setBlock(SAPLING.offset(dx, -1, dz), Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        BlockState sapling = AncientOak.block(AncientOak.SAPLING).defaultBlockState();
        level.setBlock(SAPLING, sapling, Block.UPDATE_ALL);
        return sapling;
    }

    @Test
    void aSaplingGrowsIntoAnAncientOakOnRandomTicks() {
        Game game = Launch.start(folder, "world", 1);
        ServerLevel level = game.overworld();
        plant(level);

        // A fixed seed, so every run gets the same sequence of random ticks.
        RandomSource random = RandomSource.create(3);
        // At most 500 random ticks, stopping as soon as the block at SAPLING is no longer a
        // sapling.
        for (int i = 0; i < 500 && level.getBlockState(SAPLING).getBlock() instanceof SaplingBlock; i++) {
            level.getBlockState(SAPLING).randomTick(level, SAPLING, random);
        }

        // The sapling is gone into a 2x2 trunk at least 13 logs tall.
        Block log = AncientOak.block(AncientOak.LOG);
        // y runs from 0 to 12 over four columns, so 52 log blocks are checked.
        for (int y = 0; y < 13; y++) {
            for (int dx = 0; dx <= 1; dx++) {
                for (int dz = 0; dz <= 1; dz++) {
                    assertEquals(log, level.getBlockState(SAPLING.offset(dx, y, dz)).getBlock());
                }
            }
        }
        game.stop();
    }

    @Test
    void aSaplingWithNoRoomToGrowStaysASapling() {
        Game game = Launch.start(folder, "world", 1);
        ServerLevel level = game.overworld();
        SaplingBlock sapling = (SaplingBlock) plant(level).getBlock();
        // Stone six blocks above the sapling, inside the space the trunk would need.
        level.setBlock(SAPLING.above(6), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);

        // Bone meal twice: the first steps the stage, the second tries to grow the tree.
        RandomSource random = RandomSource.create(3);
        sapling.performBonemeal(level, random, SAPLING, level.getBlockState(SAPLING));
        sapling.performBonemeal(level, random, SAPLING, level.getBlockState(SAPLING));

        assertEquals(sapling, level.getBlockState(SAPLING).getBlock());
        // The south-east trunk column is still air, so no part of the tree was placed.
        assertEquals(Blocks.AIR, level.getBlockState(SAPLING.offset(1, 0, 1)).getBlock());
        assertEquals(Blocks.STONE, level.getBlockState(SAPLING.above(6)).getBlock());
        game.stop();
    }

    @Test
    void theWoodFamilyIsRegisteredWithItsItemsAndFireCatchesOnIt() {
        Game game = Launch.start(folder, "world", 1);

        List<String> family = List.of(AncientOak.LOG, AncientOak.WOOD, AncientOak.STRIPPED_LOG, AncientOak.STRIPPED_WOOD,
                AncientOak.PLANKS, AncientOak.STAIRS, AncientOak.SLAB, AncientOak.FENCE, AncientOak.FENCE_GATE,
                AncientOak.DOOR, AncientOak.TRAPDOOR, AncientOak.BUTTON, AncientOak.PRESSURE_PLATE, AncientOak.LEAVES,
                AncientOak.SAPLING);
        for (String name : family) {
            // Each name is looked up in the alchemia namespace, and its item must be a BlockItem
            // for the block with the same id.
            Identifier id = Identifier.fromNamespaceAndPath("alchemia", name);
            Item item = BuiltInRegistries.ITEM.getValue(id);
            assertEquals(BuiltInRegistries.BLOCK.getValue(id), assertInstanceOf(BlockItem.class, item).getBlock());
        }

        // Fire is told at common setup: logs catch and burn slowly, planks burn faster, leaves fastest.
        FireBlock fire = (FireBlock) Blocks.FIRE;
        BlockState log = AncientOak.block(AncientOak.LOG).defaultBlockState();
        BlockState planks = AncientOak.block(AncientOak.PLANKS).defaultBlockState();
        BlockState leaves = AncientOak.block(AncientOak.LEAVES).defaultBlockState();
        // Ignite and burn odds in pairs: log 5 and 5, planks 5 and 20, leaves 30 and 60.
        assertEquals(List.of(5, 5, 5, 20, 30, 60), List.of(fire.getIgniteOdds(log), fire.getBurnOdds(log),
                fire.getIgniteOdds(planks), fire.getBurnOdds(planks), fire.getIgniteOdds(leaves), fire.getBurnOdds(leaves)));
        game.stop();
    }

    @Test
    void strippingALogWithAnAxeKeepsItsAxisAndShedsBarkNamingItsBiome() {
        Game game = Launch.start(folder, "world", 1);
        ServerLevel level = game.overworld();
        BlockPos pos = new BlockPos(4, 64, 4);
        // Looks up the dark_forest biome from the level's registries; orElseThrow fails the test
        // if it is missing.
        Holder<Biome> darkForest = level.registryAccess().lookupOrThrow(Registries.BIOME)
                .get(Identifier.withDefaultNamespace("dark_forest")).orElseThrow();
        // The biome is set at the log's position before stripping, because the bark takes its
        // biome from there.
        level.setBiome(pos, darkForest);
        level.setBlock(pos, AncientOak.block(AncientOak.LOG).defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), Block.UPDATE_ALL);

        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        // The axe's useOn is called directly with a click on the log's east face.
        UseOnContext use = new UseOnContext(game.player(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.EAST, pos, false));
        assertEquals(InteractionResult.SUCCESS, game.player().getItemInHand(InteractionHand.MAIN_HAND).getItem().useOn(use));

        assertEquals(AncientOak.block(AncientOak.STRIPPED_LOG).defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), level.getBlockState(pos));
        // The bark is taken to be the last entity added to the level, and it must be an item
        // entity.
        ItemStack bark = assertInstanceOf(ItemEntity.class, level.entities().getLast()).getItem();
        assertEquals(darkForest.unwrapKey().orElseThrow(), ItemBark.biomeOf(bark));
        // The expected name embeds the biome's translation key in brackets after the bark's own
        // key.
        assertEquals("item.alchemia.bark.from[biome.minecraft.dark_forest]", bark.getHoverName().getString());
        List<Component> tooltip = new ArrayList<>();
        // The tooltip lines are collected through the list's add method, and the first line must
        // be the bark tooltip key.
        bark.getItem().appendHoverText(bark, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, tooltip::add, TooltipFlag.NORMAL);
        assertEquals("alchemia.tooltip.bark", tooltip.getFirst().getString());
        game.stop();
    }
}
