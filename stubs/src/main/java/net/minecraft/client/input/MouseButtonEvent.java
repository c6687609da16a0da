// Stand-in for Minecraft's MouseButtonEvent: a mouse button at a point on the screen (button 1 is left, 3 is right).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
