// Stand-in for Minecraft's SimpleSoundInstance: a sound event at a pitch and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound, float pitch, float volume) implements SoundInstance {
    /** An interface sound, heard the same wherever the player stands, at full volume. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        // Minecraft gives interface sounds from this overload a volume of 0.25; this stub uses 1.
        return forUI(sound, pitch, 1.0f);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, pitch, volume);
    }
}
