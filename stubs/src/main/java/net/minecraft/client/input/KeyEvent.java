// Stand-in for Minecraft's KeyEvent: a key press, by its GLFW key code (256 is Escape).
package net.minecraft.client.input;

public record KeyEvent(int key) {
    private static final int ESCAPE = 256;

    public boolean isEscape() {
        return key == ESCAPE;
    }
}
