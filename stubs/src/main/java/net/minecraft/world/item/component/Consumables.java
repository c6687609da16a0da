// Stand-in for Minecraft's Consumables: the default drink.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemUseAnimation;

public final class Consumables {
    public static final Consumable DEFAULT_DRINK = new Consumable(1.6f, ItemUseAnimation.DRINK,
            Holder.direct(SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("entity.generic.drink"))), false, List.of());

    private Consumables() {}
}
