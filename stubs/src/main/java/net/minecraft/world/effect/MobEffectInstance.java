// Stand-in for Minecraft's MobEffectInstance: one effect at a duration and amplifier.
package net.minecraft.world.effect;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public record MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
    /** As saved: {"id": the effect's id, "duration", "amplifier"}, the numbers 0 when left out. */
    public static final Codec<MobEffectInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.MOB_EFFECT.holderByNameCodec().fieldOf("id").forGetter(MobEffectInstance::effect),
            Codec.INT.optionalFieldOf("duration", 0).forGetter(MobEffectInstance::duration),
            Codec.INT.optionalFieldOf("amplifier", 0).forGetter(MobEffectInstance::amplifier)
    ).apply(i, MobEffectInstance::new));

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
