/*
 * Checks world effect rules read from the worldEffects list in alchemia.json. Each line pairs an
 * effect with a condition. dormant reports whether the effect sleeps at a position, and levelCap
 * reports how far its level is limited there. Lines that can't be read are skipped, and the start
 * goes on.
 */
package renvorio.alchemia.common.potion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;

class WorldEffectsTest {
    /**
     * At y 70, above the above:64 line, while 40 blocks lower is below it.
     */
    private static final BlockPos HERE = new BlockPos(0, 70, 0);

    @TempDir
    Path folder;

    @Test
    void aConfiguredEffectSleepsWhereItsConditionFails() throws IOException {
        Launch.config(folder, "alchemia.json", """
                {"worldEffects": ["Water_Breathing = rain", "Night_Vision = night", "Luck = full_moon",
                                  "Fire_Protection = biome:minecraft:deep_dark", "Regeneration@2 = above:64"]}""");
        Game game = Launch.start(folder, "world", 1);
        ServerLevel level = game.overworld();

        // The fresh world has no rain, so Water_Breathing sleeps until rain is switched on.
        assertTrue(WorldEffects.dormant(PotionEnum.Water_Breathing, level, HERE));
        // Zero clear time, 6000 ticks of weather, raining but not thundering.
        level.setWeatherParameters(0, 6000, true, false);
        assertFalse(WorldEffects.dormant(PotionEnum.Water_Breathing, level, HERE));

        assertTrue(WorldEffects.dormant(PotionEnum.Night_Vision, level, HERE));
        assertTrue(WorldEffects.dormant(PotionEnum.Luck, level, HERE));
        // Tick 14000 of day 0 is night under a full moon, so both effects wake.
        level.setDayTime(14000);
        assertFalse(WorldEffects.dormant(PotionEnum.Night_Vision, level, HERE));
        assertFalse(WorldEffects.dormant(PotionEnum.Luck, level, HERE));
        // Four days later it is night again, but the moon phase has moved on, so only full_moon
        // fails.
        level.setDayTime(4 * 24000 + 14000);
        assertTrue(WorldEffects.dormant(PotionEnum.Luck, level, HERE));

        assertTrue(WorldEffects.dormant(PotionEnum.Fire_Protection, level, HERE));
        level.setBiome(HERE, level.registryAccess().lookupOrThrow(Registries.BIOME)
                .get(Identifier.withDefaultNamespace("deep_dark")).orElseThrow());
        assertFalse(WorldEffects.dormant(PotionEnum.Fire_Protection, level, HERE));

        // For the Regeneration@2 line, y 70 has no cap; 40 blocks down the cap is 1 while dormant
        // stays false, so this line limits the level and does not put the effect to sleep.
        assertEquals(Integer.MAX_VALUE, WorldEffects.levelCap(PotionEnum.Regeneration, level, HERE));
        assertEquals(1, WorldEffects.levelCap(PotionEnum.Regeneration, level, HERE.offset(0, -40, 0)));
        assertFalse(WorldEffects.dormant(PotionEnum.Regeneration, level, HERE.offset(0, -40, 0)));
        game.stop();
    }

    @Test
    void aLineWithoutAnEqualsSignOrWithAnUnknownEffectIsSkipped() throws IOException {
        // The first line has no equals sign and the second names no known effect, so both are
        // dropped while the third still registers.
        Launch.config(folder, "alchemia.json", "{\"worldEffects\": [\"Speed rain\", \"Bogus = rain\", \"Slow = rain\"]}");
        Launch.start(folder, "world", 1).stop();
        assertFalse(WorldEffects.conditional(PotionEnum.Speed));
        assertTrue(WorldEffects.conditional(PotionEnum.Slow));
    }
}
