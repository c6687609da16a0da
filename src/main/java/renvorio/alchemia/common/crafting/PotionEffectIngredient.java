package renvorio.alchemia.common.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * One flask a Magnum Opus stage asks for: every effect it must hold, each at least at its
 * amplifier.
 *
 * <p>The order of {@link #required} is kept, since the guide shows and indexes the effects in
 * it.</p>
 */
public record PotionEffectIngredient(List<Requirement> required) {

    /**
     * The "required" list keeps its written order, which the guide relies on.
     */
    public static final Codec<PotionEffectIngredient> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Requirement.CODEC.listOf().fieldOf("required").forGetter(PotionEffectIngredient::required)
    ).apply(instance, PotionEffectIngredient::new));

    /**
     * Network form of the same list, in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PotionEffectIngredient> STREAM_CODEC = StreamCodec.composite(
            Requirement.STREAM_CODEC.apply(ByteBufCodecs.list()), PotionEffectIngredient::required,
            PotionEffectIngredient::new
    );

    /**
     * Ticks on the flask shown for this ingredient, the same as a flask summoned from the guide.
     */
    private static final int DISPLAY_TICKS = 3600;

    /**
     * List.copyOf also rejects a null list or null requirements.
     */
    public PotionEffectIngredient {
        // Decoded lists may be mutable, so an immutable copy keeps the record a fixed value.
        required = List.copyOf(required);
    }

    /**
     * A requirement for {@code effect} at a 1-based level, so level 1 is amplifier 0.
     */
    public static Requirement need(Holder<MobEffect> effect, int level) {
        // For example, need(SPEED, 2) stores amplifier 1, shown as Speed II.
        return new Requirement(effect, level - 1);
    }

    /**
     * The flask as a potion stack holding every required effect at its amplifier.
     */
    public ItemStack display() {
        // One instance per requirement, in list order, each lasting 3600 ticks: three minutes at
        // 20 ticks a second.
        List<MobEffectInstance> effects = new ArrayList<>();
        for (Requirement requirement : this.required) {
            effects.add(new MobEffectInstance(requirement.effect(), DISPLAY_TICKS, requirement.amplifier()));
        }

        ItemStack potion = new ItemStack(Items.POTION);
        // With no base potion and no fixed colour, the stack carries only these effects, and its
        // name is looked up through the custom name "alchemical".
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(
                Optional.empty(), Optional.empty(), List.copyOf(effects), Optional.of("alchemical")));
        return potion;
    }

    /**
     * One effect of a flask, with its zero-based amplifier.
     */
    public record Requirement(Holder<MobEffect> effect, int amplifier) {

        /**
         * The effect is written as its registry id, e.g. {@code minecraft:speed}; an id that
         * names no effect fails to decode.
         */
        public static final Codec<Requirement> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BuiltInRegistries.MOB_EFFECT.holderByNameCodec().fieldOf("effect").forGetter(Requirement::effect),
                Codec.INT.fieldOf("amplifier").forGetter(Requirement::amplifier)
        ).apply(instance, Requirement::new));

        /**
         * The effect goes over the wire as its registry id, and the amplifier as a VarInt.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Requirement> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.fromCodec(BuiltInRegistries.MOB_EFFECT.holderByNameCodec()), Requirement::effect,
                ByteBufCodecs.VAR_INT, Requirement::amplifier,
                Requirement::new
        );
    }
}
