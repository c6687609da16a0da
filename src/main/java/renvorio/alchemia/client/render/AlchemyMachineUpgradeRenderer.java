package renvorio.alchemia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineUpgrade;
import renvorio.alchemia.common.blocks.helper.AlchemyMachineFlasks;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyMachineUpgrade;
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
import net.minecraft.core.Direction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Draws the liquid in an Alchemy Machine upgrade's flasks: each flask's faces from
 * {@link AlchemyMachineFlasks}, turned to the upgrade's facing and tinted with the colour of the
 * potion in its slot. A flask without a potion is left empty.
 */
public class AlchemyMachineUpgradeRenderer implements BlockEntityRenderer<TileEntityAlchemyMachineUpgrade, AlchemyMachineUpgradeRenderState> {
    /** ~80%, as for placed potions. */
    private static final int ALPHA = 0xCD;
    /** The colour of a flask with no potion; a potion's colour is never 0, which has no alpha. */
    private static final int NO_POTION = 0;

    private final SpriteGetter sprites;

    public AlchemyMachineUpgradeRenderer(BlockEntityRendererProvider.Context context) {
        this.sprites = context.sprites();
    }

    @Override
    public AlchemyMachineUpgradeRenderState createRenderState() {
        return new AlchemyMachineUpgradeRenderState();
    }

    @Override
    public void extractRenderState(TileEntityAlchemyMachineUpgrade blockEntity, AlchemyMachineUpgradeRenderState state,
                                   float partialTicks, Vec3 cameraPosition,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTicks, cameraPosition, breakProgress);

        state.facing = blockEntity.getBlockState().getValue(BlockAlchemyMachineUpgrade.FACING);
        state.flasks = AlchemyMachineFlasks.forSide(blockEntity.side());
        SimpleContainer potions = blockEntity.potions();
        // There is one colour per flask, sized by the flask list rather than by the container.
        state.potionColors = new int[state.flasks.size()];
        for (int flask = 0; flask < state.potionColors.length; flask++) {
            ItemStack potion = potions.getItem(flask);
            // Forcing alpha to 0xFF makes every potion's colour non-zero, so even a black potion
            // can never equal NO_POTION.
            state.potionColors[flask] = PotionGlasses.isPotion(potion) ? 0xFF000000 | PotionGlasses.liquidColor(potion) : NO_POTION;
        }
    }

    @Override
    public void submit(AlchemyMachineUpgradeRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        // Every liquid is drawn with the one water sprite, tinted by its colour.
        TextureAtlasSprite sprite = this.sprites.get(BrewBaseTextures.WATER_SPRITE);
        RenderType renderType = RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS);
        int lightCoords = state.lightCoords;
        Direction facing = state.facing;

        // Both bounds are checked, so if the lists differ in length, only flasks that have a
        // colour are drawn.
        for (int flask = 0; flask < state.flasks.size() && flask < state.potionColors.length; flask++) {
            if (state.potionColors[flask] == NO_POTION) {
                continue;
            }
            // ALPHA replaces the 0xFF alpha set during extraction.
            int color = (ALPHA << 24) | (state.potionColors[flask] & 0x00FFFFFF);
            // The quads are read into a local, so the lambda captures the list and not the state.
            List<AlchemyMachineFlasks.Quad> quads = state.flasks.get(flask).quads();
            collector.order(0).submitCustomGeometry(poseStack, renderType, (pose, buffer) -> {
                for (AlchemyMachineFlasks.Quad quad : quads) {
                    emit(buffer, pose, quad, facing, color, sprite, lightCoords);
                }
            });
        }
    }

    /**
     * Writes one face as vertices, each corner turned from north to the facing and its 0..1 u and
     * v mapped into the sprite's area of the block atlas.
     */
    private static void emit(VertexConsumer buffer, PoseStack.Pose pose, AlchemyMachineFlasks.Quad quad, Direction facing,
                             int packedColor, TextureAtlasSprite sprite, int lightCoords) {
        // du and dv are the sprite's span in the atlas. A corner with u = 0.5 lands halfway across
        // the sprite.
        float du = sprite.getU1() - sprite.getU0();
        float dv = sprite.getV1() - sprite.getV0();
        List<AlchemyMachineFlasks.Vertex> corners = quad.corners();
        // The normal is worked out once per face, from the turned corners, so shading follows the
        // facing.
        float[] normal = normal(corners, facing);
        for (AlchemyMachineFlasks.Vertex corner : corners) {
            float[] at = turn(corner.x(), corner.z(), facing);
            buffer.addVertex(pose, at[0], corner.y(), at[1])
                    .setColor(packedColor)
                    .setUv(sprite.getU0() + du * corner.u(), sprite.getV0() + dv * corner.v())
                    .setLight(lightCoords)
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setNormal(pose, normal[0], normal[1], normal[2]);
        }
    }

    /**
     * Turns a north-facing point about the block's vertical centre line, as
     * {@code AlchemyMachineParts.rotate} turns the machine's cells.
     */
    private static float[] turn(float x, float z, Direction facing) {
        // Each case maps the unit square onto itself. For example, EAST sends (0.25, 0.1) to (0.9,
        // 0.25). NORTH and the vertical directions leave the point unchanged.
        return switch (facing) {
            case SOUTH -> new float[]{1 - x, 1 - z};
            case WEST -> new float[]{z, 1 - x};
            case EAST -> new float[]{1 - z, x};
            default -> new float[]{x, z};
        };
    }

    /** The face's unit normal from its first three corners, turned with it. */
    private static float[] normal(List<AlchemyMachineFlasks.Vertex> corners, Direction facing) {
        // The face needs at least three corners, or get(2) throws.
        AlchemyMachineFlasks.Vertex a = corners.get(0);
        AlchemyMachineFlasks.Vertex b = corners.get(1);
        AlchemyMachineFlasks.Vertex c = corners.get(2);
        float[] pa = turn(a.x(), a.z(), facing);
        float[] pb = turn(b.x(), b.z(), facing);
        float[] pc = turn(c.x(), c.z(), facing);
        // The edge vectors are b - a and c - a, built from the turned x and z and the untouched y.
        float ux = pb[0] - pa[0], uy = b.y() - a.y(), uz = pb[1] - pa[1];
        float vx = pc[0] - pa[0], vy = c.y() - a.y(), vz = pc[1] - pa[1];
        // This is the cross product of the two edges, so its direction follows the corner winding.
        // For example, edges (1,0,0) and (0,0,1) give (0,-1,0).
        float nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
        float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // Collinear or repeated corners give a zero length. Straight up is used instead of
        // dividing by zero.
        return length == 0 ? new float[]{0, 1, 0} : new float[]{nx / length, ny / length, nz / length};
    }
}
