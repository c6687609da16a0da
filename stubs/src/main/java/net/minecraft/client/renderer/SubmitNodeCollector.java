// Stand-in for Minecraft's SubmitNodeCollector: takes what a renderer submits for the frame; here it keeps the geometry for reading and draws nothing.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    private final List<Geometry> submitted;
    private final int order;

    public SubmitNodeCollector() {
        this(new ArrayList<>(), 0);
    }

    private SubmitNodeCollector(List<Geometry> submitted, int order) {
        this.submitted = submitted;
        this.order = order;
    }

    /** Submissions through the result are drawn in this order among those of the same render type. */
    public SubmitNodeCollector order(int order) {
        return new SubmitNodeCollector(submitted, order);
    }

    /** The renderer writes its vertices at once, through the pose now on top of the stack. */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        VertexConsumer buffer = new VertexConsumer();
        // Minecraft calls the renderer later, when the frame's submissions are drawn.
        renderer.render(poseStack.last(), buffer);
        submitted.add(new Geometry(order, renderType, buffer.vertices()));
    }

    /** What was submitted, in order of submission. */
    public List<Geometry> submitted() {
        return submitted;
    }

    /** One submission's vertices. */
    public record Geometry(int order, RenderType renderType, List<VertexConsumer.Vertex> vertices) {
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
