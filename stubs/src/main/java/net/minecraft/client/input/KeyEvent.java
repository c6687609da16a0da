// Stand-in for Minecraft's KeyEvent: a key press, by the key number the screens read (41 is Escape).
package net.minecraft.client.input;

public record KeyEvent(int key) {
    private static final int ESCAPE = 41;

    public boolean isEscape() {
        return key == ESCAPE;
    }
}
