// Stand-in for Minecraft's SoundManager: plays the client's sounds; with no sound engine, playing does nothing.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
    }
}
