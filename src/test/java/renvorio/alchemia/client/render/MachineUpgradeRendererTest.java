/*
 * Places a machine core, then attaches a right-side upgrade by using the upgrade item on the
 * core's north face through the server player's game mode. It fills flask slots 0 and 2 of the
 * client's upgrade block entity and leaves slot 1 empty. It then creates the upgrade renderer
 * through the game's renderer registry and runs extract and submit once. The checks require
 * geometry only for the filled slots, each with as many vertices as its flask's quads need and
 * coloured by the potion inside.
 */
package renvorio.alchemia.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineCore;
import renvorio.alchemia.common.blocks.helper.AlchemyMachineFlasks;
import renvorio.alchemia.common.blocks.helper.UpgradeSide;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyMachineUpgrade;
import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.potion.PotionGlasses;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;
import renvorio.alchemia.registration.registers.BlockRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

/** The machine upgrade's renderer, made and run as the client does each frame. */
class MachineUpgradeRendererTest {
    private static final BlockPos CORE = new BlockPos(0, 64, 4);

    @TempDir
    Path folder;

    private Game game;

    @AfterEach
    void stop() {
        game.stop();
    }

    @Test
    void eachFlaskShowsItsPotionsColourAndAnEmptyFlaskNothing() {
        game = Launch.start(folder, "world", 1);
        game.player().setPos(0.5, 64, 0.5);
        game.overworld().setBlock(CORE, BlockRegistry.BLOCK_REGISTRY.get(BlockAlchemyMachineCore.ID).get().defaultBlockState(),
                Block.UPDATE_ALL);
        ItemStack upgrade = new ItemStack(ItemRegistry.getItemFromRegistry(UpgradeSide.RIGHT.registryName()));
        game.player().setItemInHand(InteractionHand.MAIN_HAND, upgrade);
        // Goes through the server game mode so the upgrade is placed as a player's use places it.
        game.player().gameMode.useItemOn(game.player(), game.overworld(), upgrade, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(CORE), Direction.NORTH, CORE, false));
        // The upgrade sits on the side of the core that RIGHT gives when the north face is the one
        // clicked.
        BlockPos at = CORE.relative(UpgradeSide.RIGHT.directionFrom(Direction.NORTH));
        // The client's block entity, which is the one the renderer reads.
        TileEntityAlchemyMachineUpgrade flasks = (TileEntityAlchemyMachineUpgrade) Minecraft.getInstance().level.getBlockEntity(at);

        ItemStack first = MagnumOpus.CLASSIC.getFirst().potions().get(0).display();
        ItemStack third = MagnumOpus.CLASSIC.getFirst().potions().get(2).display();
        // Slot 1 is left empty between the two filled slots, so an empty flask must draw nothing
        // even when its neighbours draw.
        flasks.potions().setItem(0, first);
        flasks.potions().setItem(2, third);

        AlchemyMachineUpgradeRenderer renderer = (AlchemyMachineUpgradeRenderer) BlockEntityRenderers
                .createEntityRenderers(new BlockEntityRendererProvider.Context(new SpriteGetter()))
                .get(BlockEntityTypeRegistry.ALCHEMY_MACHINE_UPGRADE.get());
        AlchemyMachineUpgradeRenderState state = renderer.createRenderState();
        renderer.extractRenderState(flasks, state, 0f, Vec3.atCenterOf(at), null);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());

        List<List<VertexConsumer.Vertex>> drawn = collector.submitted().stream().map(SubmitNodeCollector.Geometry::vertices).toList();
        // Two pieces of geometry, one for each filled slot, in slot order.
        assertEquals(2, drawn.size());
        int[] slots = {0, 2};
        ItemStack[] potions = {first, third};
        for (int i = 0; i < slots.length; i++) {
            List<VertexConsumer.Vertex> vertices = drawn.get(i);
            // Four vertices for each quad of that slot's RIGHT flask shape.
            assertEquals(4 * AlchemyMachineFlasks.RIGHT.get(slots[i]).quads().size(), vertices.size());
            // The same colour rule as the cauldron's liquid: the potion's RGB with alpha 0xCD.
            int color = 0xCD000000 | PotionGlasses.liquidColor(potions[i]) & 0xFFFFFF;
            for (VertexConsumer.Vertex vertex : vertices) {
                assertEquals(color, vertex.color);
            }
        }
    }
}
