package renvorio.alchemia.common.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.effect.MobEffects;

import org.jspecify.annotations.Nullable;

/**
 * The Magnum Opus: the ladder of stages the alchemy machine climbs, each turning the previous
 * stage's result and a set of flasks into the next result
 *
 * One work is in force at a time - the classic one until a world installs its own
 */
public final class MagnumOpus {
    /**
     * The work as it stands without a seed, one stage per template of the
     * {@link GreatWorkGenerator} and shaped like it: as many flasks, as many composite flasks of
     * as many effects within the same potency, the rest single effects, all drawn from the
     * stage's theme and foils
     *
     * No effect repeats within a stage, and every flask can be brewed in a single base
     */
    public static final List<Stage> CLASSIC = List.of(
            new Stage("nigredo", null, List.of(
                    flask(PotionEffectIngredient.need(MobEffects.POISON, 2),
                            PotionEffectIngredient.need(MobEffects.WEAKNESS, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.SLOWNESS, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.BLINDNESS, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.MINING_FATIGUE, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.HUNGER, 1))
            )),
            new Stage("albedo", "nigredo", List.of(
                    flask(PotionEffectIngredient.need(MobEffects.SPEED, 2),
                            PotionEffectIngredient.need(MobEffects.JUMP_BOOST, 2)),
                    flask(PotionEffectIngredient.need(MobEffects.INVISIBILITY, 1),
                            PotionEffectIngredient.need(MobEffects.NIGHT_VISION, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.HASTE, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.LEVITATION, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.SLOW_FALLING, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.DOLPHINS_GRACE, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.WATER_BREATHING, 1))
            )),
            new Stage("citrinitas", "albedo", List.of(
                    flask(PotionEffectIngredient.need(MobEffects.STRENGTH, 2),
                            PotionEffectIngredient.need(MobEffects.HASTE, 1),
                            PotionEffectIngredient.need(MobEffects.SPEED, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.FIRE_RESISTANCE, 1),
                            PotionEffectIngredient.need(MobEffects.NIGHT_VISION, 1),
                            PotionEffectIngredient.need(MobEffects.GLOWING, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.INSTANT_DAMAGE, 2),
                            PotionEffectIngredient.need(MobEffects.LUCK, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.CONDUIT_POWER, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.BAD_OMEN, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.SATURATION, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.ABSORPTION, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.WATER_BREATHING, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.SLOW_FALLING, 1))
            )),
            new Stage("rubedo", "citrinitas", List.of(
                    flask(PotionEffectIngredient.need(MobEffects.REGENERATION, 2),
                            PotionEffectIngredient.need(MobEffects.HEALTH_BOOST, 1),
                            PotionEffectIngredient.need(MobEffects.ABSORPTION, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.INSTANT_HEALTH, 2),
                            PotionEffectIngredient.need(MobEffects.SATURATION, 1),
                            PotionEffectIngredient.need(MobEffects.RESISTANCE, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.STRENGTH, 2),
                            PotionEffectIngredient.need(MobEffects.SPEED, 1),
                            PotionEffectIngredient.need(MobEffects.JUMP_BOOST, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.FIRE_RESISTANCE, 1),
                            PotionEffectIngredient.need(MobEffects.NIGHT_VISION, 1),
                            PotionEffectIngredient.need(MobEffects.LUCK, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.WITHER, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.POISON, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.HUNGER, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.WEAKNESS, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.INSTANT_DAMAGE, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.BLINDNESS, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.DARKNESS, 1))
            )),
            new Stage("philosopher_stone", "rubedo", List.of(
                    flask(PotionEffectIngredient.need(MobEffects.REGENERATION, 1),
                            PotionEffectIngredient.need(MobEffects.POISON, 1),
                            PotionEffectIngredient.need(MobEffects.HEALTH_BOOST, 1),
                            PotionEffectIngredient.need(MobEffects.WITHER, 1),
                            PotionEffectIngredient.need(MobEffects.ABSORPTION, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.SPEED, 1),
                            PotionEffectIngredient.need(MobEffects.SLOWNESS, 1),
                            PotionEffectIngredient.need(MobEffects.HASTE, 1),
                            PotionEffectIngredient.need(MobEffects.MINING_FATIGUE, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.STRENGTH, 1),
                            PotionEffectIngredient.need(MobEffects.JUMP_BOOST, 1),
                            PotionEffectIngredient.need(MobEffects.SATURATION, 1),
                            PotionEffectIngredient.need(MobEffects.HUNGER, 1),
                            PotionEffectIngredient.need(MobEffects.RESISTANCE, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.NIGHT_VISION, 1),
                            PotionEffectIngredient.need(MobEffects.BLINDNESS, 1),
                            PotionEffectIngredient.need(MobEffects.DARKNESS, 1),
                            PotionEffectIngredient.need(MobEffects.GLOWING, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.INSTANT_HEALTH, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.INSTANT_DAMAGE, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.INVISIBILITY, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.LEVITATION, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.SLOW_FALLING, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.WATER_BREATHING, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.FIRE_RESISTANCE, 1)),
                    flask(PotionEffectIngredient.need(MobEffects.WEAKNESS, 1))
            ))
    );

    // Read from the client and the server thread alike, so each install is published whole
    private static volatile List<Stage> stages = CLASSIC;
    /**
     * Bumped only inside the synchronized install, so no increment is lost. Because it is written
     * after stages, a reader who sees the new generation also sees the new stages.
     */
    private static volatile int generation;

    /**
     * Holds only static state and is never instantiated.
     */
    private MagnumOpus() {}

    /**
     * The work in force, in ladder order
     */
    public static List<Stage> stages() {
        // The list itself is handed out. It is immutable (List.of or List.copyOf), so a later
        // install never changes a list a caller already holds.
        return stages;
    }

    /**
     * Puts a work in force, replacing the one before it
     */
    public static synchronized void install(List<Stage> installed) {
        // List.copyOf throws on a null list or a null stage. In that case neither the work nor the
        // generation changes, and later edits to the caller's list do not reach the work.
        stages = List.copyOf(installed);
        // Bumped on every install, so anything caching the stages knows to look again.
        generation++;
    }

    /**
     * How many times a work has been installed, so a change can be noticed without comparing
     * every stage
     */
    public static int generation() {
        // A cache keeps the value it saw and rebuilds when this returns something different.
        return generation;
    }

    /**
     * List.of keeps the argument order, which the guide indexes by, and rejects null requirements.
     */
    private static PotionEffectIngredient flask(PotionEffectIngredient.Requirement... required) {
        return new PotionEffectIngredient(List.of(required));
    }

    /**
     * One rung of the work: the item it makes, the item it is made from and the flasks it asks
     * for
     *
     * Result and previous are item registry paths; the first stage has no previous
     */
    public record Stage(String result, @Nullable String previous, List<PotionEffectIngredient> potions) {
        /**
         * Data form of a stage: "result" and "potions" are required, "previous" may be absent.
         */
        public static final Codec<Stage> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("result").forGetter(Stage::result),
                // Left out for the first stage, which has no previous output.
                Codec.STRING.optionalFieldOf("previous").forGetter(stage -> Optional.ofNullable(stage.previous())),
                PotionEffectIngredient.CODEC.listOf().fieldOf("potions").forGetter(Stage::potions)
        ).apply(instance, (result, previous, potions) -> new Stage(result, previous.orElse(null), potions)));

        /**
         * Network form. Fields go out in the order result, previous, potions, and both sides must
         * read them the same way. A null previous travels as an empty optional.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Stage> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Stage::result,
                ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8), stage -> Optional.ofNullable(stage.previous()),
                PotionEffectIngredient.STREAM_CODEC.apply(ByteBufCodecs.list()), Stage::potions,
                (result, previous, potions) -> new Stage(result, previous.orElse(null), potions)
        );

        /**
         * List.copyOf rejects a null list or null flasks, so a stage decoded with either fails
         * here.
         */
        public Stage {
            // Decoded lists may be mutable, so an immutable copy keeps the record a fixed value.
            potions = List.copyOf(potions);
        }

        /**
         * Number of flasks the stage asks for.
         */
        public int potionCount() {
            return this.potions.size();
        }
    }
}
