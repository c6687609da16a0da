package renvorio.alchemia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyCauldron;
import renvorio.alchemia.common.potion.BrewBase;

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
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Draws the top of the liquid in the alchemical cauldron: the base's sprite, tinted with the
 * brew's colour, at a height that rises with the fill level. An empty cauldron draws nothing.
 */
public class AlchemicalCauldronRenderer implements BlockEntityRenderer<TileEntityAlchemyCauldron, AlchemicalCauldronRenderState> {
    /** ~80% */
    private static final int ALPHA = 0xCD;
    /** The inner walls, in pixels from the block's edge. */
    private static final float WALL = 2f;
    /** Height of the liquid's top at level 0, in pixels; each level raises it by {@link #STEP}. */
    private static final float FLOOR = 6f;
    /**
     * Each level adds 3 pixels above the 6-pixel floor.
     */
    private static final float STEP = 3f;

    private final SpriteGetter sprites;

    public AlchemicalCauldronRenderer(BlockEntityRendererProvider.Context context) {
        this.sprites = context.sprites();
    }

    @Override
    public AlchemicalCauldronRenderState createRenderState() {
        return new AlchemicalCauldronRenderState();
    }

    @Override
    public void extractRenderState(TileEntityAlchemyCauldron blockEntity, AlchemicalCauldronRenderState state,
                                   float partialTicks, Vec3 cameraPosition,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTicks, cameraPosition, breakProgress);

        BrewBase base = blockEntity.base();
        // Level and colour are copied here, because submit sees only the state.
        state.liquidLevel = blockEntity.liquidLevel();
        state.potionColor = blockEntity.liquidColor();
        // An empty cauldron has no liquid to take a sprite from.
        state.fluidSprite = base == null ? null : this.sprites.get(BrewBaseTextures.of(base));
    }

    @Override
    public void submit(AlchemicalCauldronRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        TextureAtlasSprite sprite = state.fluidSprite;
        // A level of zero or below draws nothing. So does a missing sprite, even when the level is
        // positive.
        if (state.liquidLevel <= 0 || sprite == null) {
            return;
        }

        // Pixels become block units by dividing by 16. For example, level 1 puts the top at (6 +
        // 3) / 16 = 0.5625 and level 2 at 12 / 16 = 0.75.
        float height = (FLOOR + STEP * state.liquidLevel) / 16f;
        // The stored alpha is replaced by ALPHA, as for placed potions.
        int color = (ALPHA << 24) | (state.potionColor & 0x00FFFFFF);
        int lightCoords = state.lightCoords;
        // This is translucent on the block atlas, because the sprite lives there and the colour's
        // alpha is below 255.
        RenderType renderType = RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS);

        // The geometry lambda captures only locals read above, never the state itself.
        collector.order(0).submitCustomGeometry(poseStack, renderType,
                (pose, buffer) -> top(buffer, pose, height, color, sprite, lightCoords));
    }

    /**
     * One upward face between the inner walls, its corners wound counter-clockwise as seen from
     * above, the sprite's area spread over the whole face.
     */
    private static void top(VertexConsumer buffer, PoseStack.Pose pose, float y, int packedColor,
                            TextureAtlasSprite sprite, int lightCoords) {
        // WALL / 16 = 0.125, so the face spans 0.125 to 0.875 on both x and z.
        float min = WALL / 16f;
        float max = 1f - min;
        // The corner order sets which way the face winds. Keep it counter-clockwise from above.
        float[][] corners = {{min, min}, {min, max}, {max, max}, {max, min}};
        for (float[] corner : corners) {
            buffer.addVertex(pose, corner[0], y, corner[1])
                    .setColor(packedColor)
                    .setUv(corner[0] == min ? sprite.getU0() : sprite.getU1(),
                            corner[1] == min ? sprite.getV0() : sprite.getV1())
                    .setLight(lightCoords)
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setNormal(pose, 0f, 1f, 0f);
        }
    }
}
