/*
 * Checks that placed potions are drawn with the right liquid colour in the right place. A game
 * starts in a temporary folder, cobblestone goes at FLOOR, and the sneaking player sets down a red
 * potion, an empty bottle and a green potion on top of it. The test builds the placed-potions
 * renderer from the game's block entity renderer map and reads the block entity above FLOOR from
 * the client level. It extracts a render state from that block entity, submits it into a
 * collector, and checks the liquid geometry that comes out. stop shuts down the game each test
 * started.
 */
package renvorio.alchemia.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import host.Game;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.blocks.tileentity.TileEntityPlacedPotions;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;

/** The placed potions' renderer, made and run as the client does each frame. */
class PlacedPotionsRendererTest {
    /**
     * The cobblestone the bottles stand on; everything set down ends up in the block entity read
     * from FLOOR.above().
     */
    private static final BlockPos FLOOR = new BlockPos(0, 63, 2);

    @TempDir
    Path folder;

    private Game game;

    @AfterEach
    void stop() {
        // Each test launches its own world in its own temporary folder, so the game is stopped
        // after every test.
        game.stop();
    }

    /** The player, sneaking, sets down what the main hand holds on top of the floor. */
    private void setDown(ItemStack held) {
        ServerPlayer player = game.player();
        // The player is made to sneak before the click, so the item is used while sneaking.
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // Each call clicks the top face at FLOOR's centre, so all three items go onto the same
        // spot above FLOOR.
        player.gameMode.useItemOn(player, game.overworld(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(FLOOR), Direction.UP, FLOOR, false));
    }

    private static ItemStack potion(int color) {
        ItemStack potion = new ItemStack(Items.POTION);
        // No base potion, no effects and no custom name, only a custom colour, so the two potions
        // differ by colour alone.
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.of(color), List.of(), Optional.empty()));
        return potion;
    }

    @Test
    void drawsEachPotionsLiquidInItsColourInItsSlot() {
        game = Launch.start(folder, "world", 1);
        game.player().setPos(0.5, 64, 0.5);
        game.overworld().setBlock(FLOOR, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
        // The order is red, empty bottle, green, and the checks below expect the liquids in that
        // slot order.
        setDown(potion(0xFF0000));
        setDown(new ItemStack(Items.GLASS_BOTTLE));
        setDown(potion(0x00FF00));

        // Builds every block entity renderer with a fresh context and picks the one for the
        // placed-potions type; the cast fails if another renderer is mapped to that type.
        PlacedPotionsRenderer renderer = (PlacedPotionsRenderer) BlockEntityRenderers
                .createEntityRenderers(new BlockEntityRendererProvider.Context(new SpriteGetter()))
                .get(BlockEntityTypeRegistry.PLACED_POTIONS.get());
        PlacedPotionsRenderState state = renderer.createRenderState();
        TileEntityPlacedPotions seen = (TileEntityPlacedPotions) Minecraft.getInstance().level.getBlockEntity(FLOOR.above());
        // Partial tick 0, camera position at FLOOR's centre, and null for the last argument.
        renderer.extractRenderState(seen, state, 0f, Vec3.atCenterOf(FLOOR), null);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());

        // The empty bottle holds no liquid: one liquid per potion, in its own colour.
        List<SubmitNodeCollector.Geometry> liquids = collector.submitted();
        assertEquals(2, liquids.size());
        for (VertexConsumer.Vertex vertex : liquids.get(0).vertices()) {
            // The expected colour is the potion's RGB 0xFF0000 with alpha byte 0xCD added on top.
            assertEquals(0xCDFF0000, vertex.color);
            // Of three potions the first stands in the north-west quarter.
            assertTrue(vertex.x < 0.5f && vertex.z < 0.5f);
        }
        for (VertexConsumer.Vertex vertex : liquids.get(1).vertices()) {
            assertEquals(0xCD00FF00, vertex.color);
            // The green liquid belongs to the third potion set down, and it lies in the south half
            // of the block (z above 0.5).
            assertTrue(vertex.z > 0.5f);
        }
    }
}
