/*
 * Creates the cauldron's block entity renderer through the game's renderer registry and runs it as
 * a frame does: state is extracted from the client's block entity, then submitted into a collector
 * whose vertices are checked. The cauldron is changed on the server through item use and a stir
 * packet while the client's copy is drawn, so each check also depends on the server state reaching
 * the client. The test covers an empty cauldron, a brewed and stirred water cauldron before and
 * after bottling, and a lava cauldron.
 */
package renvorio.alchemia.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyCauldron;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyCauldron;
import renvorio.alchemia.common.network.packets.PacketCauldronAction;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;
import renvorio.alchemia.registration.registers.BlockRegistry;

/** The cauldron's renderer, made and run as the client does each frame. */
class CauldronRendererTest {
    private static final BlockPos POS = new BlockPos(1, 64, 1);

    @TempDir
    Path folder;

    private Game game;

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * Uses the item on the server level's block state, with the same stack in the hand, aiming at
     * the centre of the top face.
     */
    private void use(BlockPos pos, ItemStack held) {
        ServerLevel level = game.overworld();
        game.player().setItemInHand(InteractionHand.MAIN_HAND, held);
        level.getBlockState(pos).useItemOn(held, level, game.player(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private TileEntityAlchemyCauldron place(BlockPos pos) {
        game.overworld().setBlock(pos, BlockRegistry.BLOCK_REGISTRY.get(BlockAlchemyCauldron.ID).get().defaultBlockState(), Block.UPDATE_ALL);
        // The block is placed on the server, but the block entity returned is the client's copy,
        // which is the one the renderer draws.
        return (TileEntityAlchemyCauldron) Minecraft.getInstance().level.getBlockEntity(pos);
    }

    /** One frame: the state read off the client's cauldron, and the vertices submitted for it. */
    private static List<VertexConsumer.Vertex> frame(AlchemicalCauldronRenderer renderer, TileEntityAlchemyCauldron cauldron,
                                                     AlchemicalCauldronRenderState state) {
        // The camera position is the cauldron's centre; the last argument is null.
        renderer.extractRenderState(cauldron, state, 0f, Vec3.atCenterOf(POS), null);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        // All submitted geometry is flattened into one list of vertices.
        return collector.submitted().stream().flatMap(g -> g.vertices().stream()).toList();
    }

    @Test
    void showsTheLiquidsLevelAndColourFromTheBlockEntity() {
        game = Launch.start(folder, "world", 1);
        game.player().setPos(0.5, 64, 0.5);
        SpriteGetter sprites = new SpriteGetter();
        AlchemicalCauldronRenderer renderer = (AlchemicalCauldronRenderer) BlockEntityRenderers
                .createEntityRenderers(new BlockEntityRendererProvider.Context(sprites))
                .get(BlockEntityTypeRegistry.ALCHEMY_CAULDRON.get());
        AlchemicalCauldronRenderState state = renderer.createRenderState();
        TileEntityAlchemyCauldron cauldron = place(POS);

        // An empty cauldron submits nothing and has no fluid sprite.
        assertTrue(frame(renderer, cauldron, state).isEmpty());
        assertNull(state.fluidSprite);

        use(POS, new ItemStack(Items.WATER_BUCKET));
        // The colour of plain water is kept to show that brewing changes it.
        int water = cauldron.liquidColor();
        use(POS, new ItemStack(Items.GLISTERING_MELON_SLICE));
        use(POS, new ItemStack(Items.GLISTERING_MELON_SLICE));
        // Sent as the client sends a stir.
        ClientPacketDistributor.sendToServer(new PacketCauldronAction(POS, PacketCauldronAction.Action.STIR, 200));
        List<VertexConsumer.Vertex> full = frame(renderer, cauldron, state);
        assertSame(sprites.get(BrewBaseTextures.WATER_SPRITE), state.fluidSprite);
        assertNotEquals(water, state.potionColor);
        // Four vertices make one quad, and every vertex has the same height, so it is a flat layer
        // at 15/16 of a block.
        assertEquals(4, full.size());
        for (VertexConsumer.Vertex vertex : full) {
            assertEquals(15 / 16f, vertex.y, 1e-6);
            // The colour is the liquid's RGB with alpha 0xCD: a liquid of 0x3366FF gives
            // 0xCD3366FF.
            assertEquals(0xCD000000 | cauldron.liquidColor() & 0xFFFFFF, vertex.color);
        }

        use(POS, new ItemStack(Items.GLASS_BOTTLE));
        // After one bottle is filled, the level drops from 15/16 to 12/16 of a block.
        assertEquals(12 / 16f, frame(renderer, cauldron, state).getFirst().y, 1e-6);

        // A second cauldron to the east is filled with lava. The same renderer and state object
        // are reused, and the sprite changes to the lava base.
        BlockPos lava = POS.relative(Direction.EAST);
        TileEntityAlchemyCauldron lavaCauldron = place(lava);
        use(lava, new ItemStack(Items.LAVA_BUCKET));
        frame(renderer, lavaCauldron, state);
        assertSame(sprites.get(BrewBaseTextures.LAVA_SPRITE), state.fluidSprite);
    }
}
