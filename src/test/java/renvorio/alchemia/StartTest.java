/*
 * Starts a game in a temporary folder and stops it, then checks that each potion, particle type
 * and sound held by the mod's registry objects is the very instance the game's built-in registries
 * return under the same name in the "alchemia" namespace.
 */
package renvorio.alchemia;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.registration.registers.ParticleTypeRegistry;
import renvorio.alchemia.registration.registers.PotionRegistry;
import renvorio.alchemia.registration.registers.SoundRegistry;

class StartTest {
    @TempDir
    Path folder;

    /**
     * Puts a path in the mod's namespace, so "ruined" becomes alchemia:ruined.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("alchemia", path);
    }

    @Test
    void startingTheGameRegistersAndBindsTheModsEntries() {
        // The game is stopped before any check, so the entries must still be bound afterwards, and
        // assertSame demands the same object, not an equal one.
        Launch.start(folder, "world", 1).stop();
        assertSame(PotionRegistry.ALCHEMICAL.get(), BuiltInRegistries.POTION.getValue(id("alchemical")));
        assertSame(PotionRegistry.RUINED.get(), BuiltInRegistries.POTION.getValue(id("ruined")));
        assertSame(ParticleTypeRegistry.BREW_BUBBLE.get(), BuiltInRegistries.PARTICLE_TYPE.getValue(id("brew_bubble")));
        assertSame(ParticleTypeRegistry.ANCIENT_OAK_LEAF.get(), BuiltInRegistries.PARTICLE_TYPE.getValue(id("ancient_oak_leaf")));
        assertSame(SoundRegistry.GUIDE_STAMP.get(), BuiltInRegistries.SOUND_EVENT.getValue(id("guide.stamp")));
    }
}
