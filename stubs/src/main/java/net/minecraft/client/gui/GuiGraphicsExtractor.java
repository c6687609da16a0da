// Stand-in for Minecraft's GuiGraphicsExtractor: keeps the text it is asked to draw in a list, and draws nothing else.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    /** One piece of text drawn: its plain string, where it was asked to go, and its colour. */
    public record Text(String text, int x, int y, int color) {}

    private final List<Text> texts = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    /** The text drawn so far, in order. */
    public List<Text> texts() {
        return texts;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        // The pose and the shadow flag are ignored: x and y are kept as given, whereas Minecraft
        // transforms them by the pose and can draw a shadow.
        texts.add(new Text(text.getString(), x, y, color));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text.text(), x, y, color));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, x, y, color));
    }

    /** The tooltip's lines are text drawn at the pointer, one line below another, in white. */
    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            texts.add(new Text(lines.get(i).getString(), x, y + i * 10, 0xFFFFFFFF));
        }
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
    }

    public void disableScissor() {
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void item(ItemStack stack, int x, int y) {
    }

    public void fakeItem(ItemStack stack, int x, int y) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int textureWidth, int textureHeight, int u, int v,
                           int x, int y, int width, int height, int color) {
    }
}
