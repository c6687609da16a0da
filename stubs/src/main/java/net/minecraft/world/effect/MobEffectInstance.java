// Stand-in for Minecraft's MobEffectInstance: one effect at a duration and amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
}
