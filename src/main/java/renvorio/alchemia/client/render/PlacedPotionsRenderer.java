/*
 * Copies each placed vessel into fixed-size arrays during extract, then draws translucent liquid
 * for the filled slots at submit time. extractRenderState records up to PotionCluster.MAX_POTIONS
 * stacks: each one's vessel kind, whether it is a potion, and its liquid colour. submit reads only
 * the first count entries. For each filled slot it moves to that slot's cluster position and
 * submits the faces PotionLiquid gives for the vessel. Every face is textured with the same water
 * sprite, tinted by the slot colour at fixed alpha.
 */
package renvorio.alchemia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import renvorio.alchemia.common.blocks.helper.PotionCluster;
import renvorio.alchemia.common.blocks.helper.PotionLiquid;
import renvorio.alchemia.common.blocks.tileentity.TileEntityPlacedPotions;
import renvorio.alchemia.common.potion.PotionGlasses;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Draws the liquid in every potion the block is holding, using the faces
 * {@link PotionLiquid} gives for each vessel; slots without a potion are left
 * empty.
 */
public class PlacedPotionsRenderer implements BlockEntityRenderer<TileEntityPlacedPotions, PlacedPotionsRenderState> {
    /** ~80% */
    private static final int ALPHA = 0xCD;

    private final SpriteGetter sprites;

    public PlacedPotionsRenderer(BlockEntityRendererProvider.Context context) {
        this.sprites = context.sprites();
    }

    @Override
    public PlacedPotionsRenderState createRenderState() {
        return new PlacedPotionsRenderState();
    }

    @Override
    public void extractRenderState(TileEntityPlacedPotions blockEntity, PlacedPotionsRenderState state,
                                   float partialTicks, Vec3 cameraPosition,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTicks, cameraPosition, breakProgress);

        List<ItemStack> contents = blockEntity.contents();
        // The clamp keeps slot indices inside the arrays, which are MAX_POTIONS long; stacks past
        // that are ignored. Entries past count keep values from earlier frames, but every loop
        // stops at count, so they are never read.
        state.count = Math.min(contents.size(), PotionCluster.MAX_POTIONS);
        for (int slot = 0; slot < state.count; slot++) {
            ItemStack vessel = contents.get(slot);
            state.glasses[slot] = PotionGlasses.of(vessel);
            state.filled[slot] = PotionGlasses.isPotion(vessel);
            // Empty vessels get colour 0. That value is unused, because submit skips slots whose
            // filled flag is false.
            state.colors[slot] = state.filled[slot] ? PotionGlasses.liquidColor(vessel) : 0;
        }
    }

    @Override
    public void submit(PlacedPotionsRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        // With no potions placed, the sprite lookup and render type are skipped entirely.
        if (state.count == 0) {
            return;
        }

        TextureAtlasSprite sprite = this.sprites.get(BrewBaseTextures.WATER_SPRITE);
        RenderType renderType = RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS);
        int lightCoords = state.lightCoords;

        for (int slot = 0; slot < state.count; slot++) {
            if (!state.filled[slot]) {
                continue;
            }
            // Replaces whatever high byte the stored colour had with the fixed alpha. For example,
            // 0x3F76E4 becomes 0xCD3F76E4.
            int color = (ALPHA << 24) | (state.colors[slot] & 0x00FFFFFF);
            // the count decides where each slot stands
            int[] spot = PotionCluster.offset(state.count, slot);
            List<PotionLiquid.Face> faces = PotionLiquid.faces(state.glasses[slot]);

            poseStack.pushPose();
            // Pixels are divided by 16 to give block units, so a spot of {4, -4} moves the liquid
            // by 0.25 and -0.25. The push and pop keep each slot's move from adding to the next
            // one.
            poseStack.translate(spot[0] / 16f, 0f, spot[1] / 16f);
            // The lambda captures this iteration's colour and face list, so each slot's geometry
            // keeps its own values.
            collector.order(0).submitCustomGeometry(poseStack, renderType, (pose, buffer) -> {
                for (PotionLiquid.Face face : faces) {
                    emit(buffer, pose, face, color, sprite, lightCoords);
                }
            });
            poseStack.popPose();
        }
    }

    private static void emit(VertexConsumer buffer, PoseStack.Pose pose, PotionLiquid.Face face,
                             int packedColor, TextureAtlasSprite sprite, int lightCoords) {
        // Corner u and v are fractions of the sprite's area on the atlas. With U0 at 0.5, U1 at
        // 0.75 and a corner u of 0.5, the vertex gets 0.5 + 0.25 × 0.5 = 0.625.
        float du = sprite.getU1() - sprite.getU0();
        float dv = sprite.getV1() - sprite.getV0();
        for (PotionLiquid.Corner corner : face.corners()) {
            buffer.addVertex(pose, corner.x(), corner.y(), corner.z())
                    .setColor(packedColor)
                    .setUv(sprite.getU0() + du * corner.u(), sprite.getV0() + dv * corner.v())
                    .setLight(lightCoords)
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setNormal(pose, face.nx(), face.ny(), face.nz());
        }
    }
}
