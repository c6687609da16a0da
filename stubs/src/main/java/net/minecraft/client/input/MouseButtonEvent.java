// Stand-in for Minecraft's MouseButtonEvent: a mouse button at a point on the screen (GLFW numbering: button 0 is left, 1 is right).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
