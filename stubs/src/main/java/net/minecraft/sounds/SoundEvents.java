// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent BREWING_STAND_BREW = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block.brewing_stand.brew"));
    public static final SoundEvent GRINDSTONE_USE = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block.grindstone.use"));
    public static final SoundEvent SWEET_BERRY_BUSH_PICK_BERRIES = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block.sweet_berry_bush.pick_berries"));

    private SoundEvents() {
    }
}
