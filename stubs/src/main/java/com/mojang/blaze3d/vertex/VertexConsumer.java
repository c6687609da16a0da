// Stand-in for blaze3d's VertexConsumer: takes vertices one attribute at a time; here it keeps them, placed through their pose, for reading.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

/**
 * Keeps the vertices for reading. In blaze3d, VertexConsumer is an interface that keeps nothing.
 */
public class VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();

    /** Starts a vertex at the point, placed through the pose. */
    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f placed = pose.pose().transformPosition(x, y, z, new Vector3f());
        vertices.add(new Vertex(placed.x, placed.y, placed.z));
        return this;
    }

    /** ARGB. */
    public VertexConsumer setColor(int color) {
        current().color = color;
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        current().u = u;
        current().v = v;
        return this;
    }

    public VertexConsumer setLight(int light) {
        current().light = light;
        return this;
    }

    public VertexConsumer setOverlay(int overlay) {
        current().overlay = overlay;
        return this;
    }

    /** The normal is kept as given; only positions are placed through the pose. */
    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        current().normal = new Vector3f(x, y, z);
        return this;
    }

    /** The vertices taken so far, in order. */
    public List<Vertex> vertices() {
        return vertices;
    }

    private Vertex current() {
        return vertices.getLast();
    }

    /** One vertex as it was given. */
    public static final class Vertex {
        public final float x;
        public final float y;
        public final float z;
        public int color;
        public float u;
        public float v;
        public int light;
        public int overlay;
        public Vector3f normal;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
