// Stand-in for Minecraft's PotionContents: a potion, its extra effects, colour and name.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor,
                             List<MobEffectInstance> customEffects, Optional<String> customName) {
    /** As saved: {"potion": its id, "custom_color", "custom_effects", "custom_name"}, each left out when not there. */
    public static final Codec<PotionContents> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.POTION.holderByNameCodec().optionalFieldOf("potion").forGetter(PotionContents::potion),
            Codec.INT.optionalFieldOf("custom_color").forGetter(PotionContents::customColor),
            MobEffectInstance.CODEC.listOf().optionalFieldOf("custom_effects", List.of()).forGetter(PotionContents::customEffects),
            Codec.STRING.optionalFieldOf("custom_name").forGetter(PotionContents::customName)
    ).apply(i, PotionContents::new));
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of(), Optional.empty());
    /** The colour of a potion with no effects. */
    public static final int BASE_COLOR = 0x385DC6;

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty(), List.of(), Optional.empty());
    }

    /** The potion's own effects, then the custom ones. */
    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(holder -> all.addAll(holder.value().getEffects()));
        all.addAll(customEffects);
        return all;
    }

    /** The custom colour, else the average of the effects' colours, else the base colour. */
    public int getColor() {
        if (customColor.isPresent()) {
            return customColor.get();
        }
        int red = 0;
        int green = 0;
        int blue = 0;
        int count = 0;
        // Each effect counts once here, whereas Minecraft weighs each by its amplifier plus one.
        for (MobEffectInstance effect : getAllEffects()) {
            int color = effect.getEffect().value().getColor();
            red += color >> 16 & 0xFF;
            green += color >> 8 & 0xFF;
            blue += color & 0xFF;
            count++;
        }
        return count == 0 ? BASE_COLOR : (red / count) << 16 | (green / count) << 8 | blue / count;
    }
}
