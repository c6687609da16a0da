// Stand-in for Minecraft's MobEffect: a status effect's category and colour (no gameplay).
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return "effect." + (id == null ? "unregistered" : id.getNamespace() + "." + id.getPath());
    }

    public Component getDisplayName() {
        return Component.translatable(getDescriptionId());
    }
}
