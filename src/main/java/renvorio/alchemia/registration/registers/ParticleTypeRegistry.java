/*
 * Declares two particle types, brew bubbles and ancient oak leaves, in the "alchemia" namespace
 * through one deferred register that must be attached to the mod event bus.
 */
package renvorio.alchemia.registration.registers;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ParticleTypeRegistry {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "alchemia");

    /**
     * Passing false does not override the particle limiter, so these particles follow the normal
     * spawn limits.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BREW_BUBBLE =
            PARTICLE_TYPES.register("brew_bubble", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ANCIENT_OAK_LEAF =
            PARTICLE_TYPES.register("ancient_oak_leaf", () -> new SimpleParticleType(false));
 }
