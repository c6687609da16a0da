package renvorio.alchemia;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renvorio.alchemia.registration.registers.ParticleTypeRegistry;
import renvorio.alchemia.registration.registers.PotionRegistry;
import renvorio.alchemia.registration.registers.SoundRegistry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/**
 * The mod itself: NeoForge constructs it once and it sets every part going
 */
@Mod("alchemia")
public class Alchemia {
    public static final Logger LOGGER = LoggerFactory.getLogger("Alchemia");

    public Alchemia(IEventBus modBus, ModContainer container) {
        PotionRegistry.POTIONS.register(modBus);
        ParticleTypeRegistry.PARTICLE_TYPES.register(modBus);
        SoundRegistry.SOUNDS.register(modBus);
    }
}
